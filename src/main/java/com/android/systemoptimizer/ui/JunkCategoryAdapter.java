/*
 * List adapter over junk categories, each row showing the category name, its file count and total
 * size, a folder icon and a three-state check button. The status field of each JunkCategory picks
 * the button icon, and tapping the button hands the category and its position to
 * JunkCategoryClickListener, which calls back into setCategoryChecked. setCategoryChecked writes
 * into JunkCategoryList.junkCategories at the same position, so this adapter's items must share
 * positions with that static list.
 */
package com.android.systemoptimizer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.JunkCategory;
import com.android.systemoptimizer.wrapper.FileEntry2;
import com.renbevio.androidcleaner.JunkCategoryList;
import com.renbevio.androidcleaner.R;

import java.util.ArrayList;
import java.util.List;

public class JunkCategoryAdapter extends ArrayAdapter {

    /**
     * Same list passed to ArrayAdapter; its entries are JunkCategory objects.
     */
    public List items;
    private LayoutInflater inflater;
    private Context context;
    public static PopupWindow popupWindow;
    /**
     * Prefix that JunkCategoryClickListener puts before the selected-size total.
     */
    String totalLabel;

    public JunkCategoryAdapter(Context context, List elements,
                               String totalLabel) { // Constructor
        super(context, 0, elements);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = elements;
        this.context = context;
        this.totalLabel = totalLabel;

    }

    /**
     * Status 0 shows check_ok_h, 1 check_middle and 2 check_notok_h; any other value leaves the
     * button's image unchanged.
     */
    private void setStatusIcon(int status, ImageButton button) {
        switch (status) {
            case 0:
                button.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.check_ok_h));

                break;
            case 1:

                button.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.check_middle));
                break;
            case 2:
                button.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.check_notok_h));
                break;

        }
    }

    /**
     * Sets every file in the category at position to checked or unchecked, then redraws the list
     * so the icons refresh.
     */
    void setCategoryChecked(int position, boolean checked) {// checked or
        // unchecked the
        // category
        ArrayList newFiles = ((JunkCategory) items.get(position)).items;
        for (int j = 0; j < newFiles.size(); j++) {
            ((FileEntry2) newFiles.get(j)).checked = checked;
        }
        ((JunkCategory) JunkCategoryList.junkCategories.get(position)).items = newFiles;
        notifyDataSetChanged();
    }

    /**
     * Next colour in the folder cycle; getView resets it from the position for each row.
     */
    int folderColorIndex = 0;

    /**
     * Index 0 to 5 picks yellow, blue, green, orange, purple or red and advances; index 6 wraps
     * back to 0 and shows green.
     */
    private void cycleFolderIcon(ImageView icon) {
        if (folderColorIndex < 6) {
            switch (folderColorIndex) {
                case 0:
                    icon.setImageResource(R.drawable.folder_yellow);
                    folderColorIndex++;
                    break;
                case 1:
                    icon.setImageResource(R.drawable.folder_blue);
                    folderColorIndex++;
                    break;
                case 2:
                    icon.setImageResource(R.drawable.folder_green);
                    folderColorIndex++;
                    break;
                case 3:
                    icon.setImageResource(R.drawable.folder_orange);
                    folderColorIndex++;
                    break;
                case 4:
                    icon.setImageResource(R.drawable.folder_purple);
                    folderColorIndex++;
                    break;
                case 5:
                    icon.setImageResource(R.drawable.folder_red);
                    folderColorIndex++;
                    break;
            }
        } else {
            folderColorIndex = 0;
            icon.setImageResource(R.drawable.folder_green);
        }
    }

    public JunkCategory getCategory(int position) {
        return ((JunkCategory) items.get(position));
    }

    public Object getItem(int position) {
        return getCategory(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        JunkCategory category = getCategory(position);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.junk_category_item, null);
        ImageButton check = (ImageButton) convertView.findViewById(R.id.check);

        TextView fileName = (TextView) convertView
                .findViewById(R.id.file_name);
        TextView fileSize = (TextView) convertView
                .findViewById(R.id.file_size);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon_img);
        fileName.setText(category.name);
        // Zero or one file uses the singular string; the two tokens become %s and are filled with
        // the file count and formatted total size.
        if (category.items.size() <= 1) {
            fileSize.setText(String.format(context.getResources().getString(R.string.deletenow_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + category.items.size(),
                    SystemTools.formatSize(category.totalSize)));
        } else {
            fileSize.setText(String.format(context.getResources().getString(R.string.deletenow).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + category.items.size(),
                    SystemTools.formatSize(category.totalSize)));
        }

        // Maps the category's status to its check icon; a status outside 0 to 2 leaves whatever
        // icon the recycled row had.
        if (category.status == 0) {
            setStatusIcon(0, check);
        } else if (category.status == 1) {

            setStatusIcon(1, check);
        } else if (category.status == 2) {
            setStatusIcon(2, check);
        }
        // For example, position 9 gives index 2 and a green folder, while position 6 gives index
        // 6, which the wrap branch also shows as green.
        folderColorIndex = position % 7; // each row keeps its colour however often it is bound
        cycleFolderIcon(icon);

        // A new listener per bind, so a recycled row acts on the category it now shows.
        check.setOnClickListener(new JunkCategoryClickListener(this,position,category));

        // Odd rows take listviewcolor_one, even rows listvewcolor_two.
        if (position % 2 == 1) {
            convertView.setBackgroundColor(context.getResources().getColor(
                    R.color.listviewcolor_one));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(
                    R.color.listvewcolor_two));
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() { // ids are positions (ArrayAdapter's getItemId), so not stable
        return false;
    }

}
