package com.android.systemoptimizer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.FileEntry2;
import com.renbevio.androidcleaner.JunkDetail;
import com.renbevio.androidcleaner.R;
import com.renbevio.androidcleaner.UnUsedFolderDetail;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of a junk list (JunkDetail) and of an unused folder's contents (UnUsedFolderDetail):
 * name, size and a tick that follows FileEntry2.checked.
 */
public class JunkDetailAdapter extends ArrayAdapter<FileEntry2> {

    public static PopupWindow popupWindow;
    public static JunkDetailAdapter instance;
    public ArrayList<FileEntry2> items;
    private LayoutInflater inflater;
    private Context context;
    private CheckBox selectAll;
    private String headerText;
    // The contents of an unused folder are only listed, not ticked
    private boolean listOnly;
    private boolean unusedFolderRows;

    public JunkDetailAdapter(Context context, ArrayList<FileEntry2> elements, CheckBox selectAll, String headerText) {
        super(context, 0, elements);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = elements;
        this.context = context;
        this.selectAll = selectAll;
        this.headerText = headerText;
        this.listOnly = context instanceof UnUsedFolderDetail;
        this.unusedFolderRows = ((Activity) context).getIntent().getBooleanExtra("unusedJunkLinear", false);
        instance = this;
    }

    /**
     * Dismisses the details popup of a row
     */
    public void reset() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private boolean isBrowserList() {
        return headerText != null && headerText.contains(context.getResources().getString(R.string.browser_data));
    }

    private void setCheckIcon(boolean checked, ImageButton button) {
        if (checked) {
            button.setImageDrawable(context.getResources().getDrawable(R.drawable.check_ok_h));
        } else {
            button.setImageDrawable(context.getResources().getDrawable(R.drawable.check_notok_h));
        }
    }

    void toggleItem(int position) {
        FileEntry2 entry = items.get(position);
        entry.checked = !entry.checked;
        if (entry.checked) {
            JunkDetail.selectedSize += entry.size;
        } else {
            JunkDetail.selectedSize -= entry.size;
        }
        if (isBrowserList()) {
            JunkDetail.totalInfo.setText(headerText);
        } else {
            JunkDetail.totalInfo.setText(headerText + SystemTools.formatSize(JunkDetail.selectedSize));
        }
        int checkedCount = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).checked) {
                checkedCount++;
            }
        }
        selectAll.setChecked(checkedCount == items.size());
        notifyDataSetChanged();
    }

    void openFolder(int position) {
        FileEntry2 entry = items.get(position);
        Intent intent = new Intent(context, UnUsedFolderDetail.class);
        intent.putExtra("filepath", entry.path);
        intent.putExtra("Junkcatheader", entry.name);
        intent.putExtra("Junkcatlong", entry.size);
        context.startActivity(intent);
    }

    void showDetails(View anchor, int position) {
        reset();
        FileEntry2 entry = items.get(position);
        TextView pathView = new TextView(context);
        pathView.setText(entry.path);
        pathView.setPadding(20, 20, 20, 20);
        pathView.setTextColor(0xFFFFFFFF);
        popupWindow = new PopupWindow(pathView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xCC333333));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileEntry2 entry = items.get(position);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.junk_category_item, null);
        ImageButton check = (ImageButton) convertView.findViewById(R.id.check);
        TextView fileName = (TextView) convertView.findViewById(R.id.file_name);
        TextView fileSize = (TextView) convertView.findViewById(R.id.file_size);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon_img);

        fileName.setText(entry.name);
        if (isBrowserList()) {
            fileSize.setText("");
        } else if (listOnly) {
            fileSize.setText(SystemTools.formatFileSize(context, entry.size));
        } else {
            fileSize.setText(SystemTools.formatSize(entry.size));
        }
        if (new File(entry.path).isDirectory()) {
            icon.setImageResource(R.drawable.folder_yellow);
        } else {
            icon.setImageResource(R.drawable.document_file);
        }

        if (listOnly) {
            check.setVisibility(View.GONE);
            check.setOnClickListener(null);
        } else {
            check.setVisibility(View.VISIBLE);
            setCheckIcon(entry.checked, check);
            check.setOnClickListener(new JunkDetailItemListener(this, position, JunkDetailItemListener.TOGGLE));
        }
        if (unusedFolderRows) {
            convertView.setOnClickListener(new JunkDetailItemListener(this, position, JunkDetailItemListener.OPEN));
        }
        convertView.setOnLongClickListener(new JunkDetailItemListener(this, position, JunkDetailItemListener.DETAILS));

        if (position % 2 == 1) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.listviewcolor_one));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.listvewcolor_two));
        }
        return convertView;
    }
}
