/*
 * Lists archived app entries, one row per AppEntry, showing name, size and install date, the icon
 * of the installed package, and restore and delete buttons. Each bind attaches a
 * RestoreClickListener and an ArchivedDeleteListener that hold that row's entry and position. The
 * delete path removes from the shared items list, refreshes the adapter and relabels actionButton,
 * so the list passed in must be mutable.
 */
package com.android.systemoptimizer.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.AppEntry;
import com.renbevio.androidcleaner.R;

import java.util.List;

public class ArchivedAppAdapter extends ArrayAdapter {

    /**
     * Same list object handed to ArrayAdapter, so removing from it changes what the list view
     * shows after notifyDataSetChanged.
     */
    public List items;
    private LayoutInflater inflater;
    Context context;
    /**
     * Button whose label DeleteConfirmListener rewrites with the count of archives left.
     */
    Button actionButton;

    public ArchivedAppAdapter(Context context, List appList, Button actionButton) { // Constructor
        super(context, 0, appList);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = appList;
        this.context = context;
        this.actionButton = actionButton;

    }

    /**
     * Returns the AppEntry at position, not the position itself.
     */
    public Object getItem(int position) {
        return getAppInfo(position);
    }

    public AppEntry getAppInfo(int position) {
        return ((AppEntry) items.get(position));
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AppEntry appInfo = getAppInfo(position);
        // Reuses the recycled row when one is given; otherwise inflates a fresh one.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.archived_app_manager_item,
                    null);

        TextView name = (TextView) convertView.findViewById(R.id.app_name);
        TextView info = (TextView) convertView.findViewById(R.id.size_date);
        ImageView appImage = (ImageView) convertView
                .findViewById(R.id.app_icon);
        ImageButton restoreButton = (ImageButton) convertView
                .findViewById(R.id.restore_btn);
        ImageButton deleteButton = (ImageButton) convertView
                .findViewById(R.id.delete_btn);

        name.setText(appInfo.appName);
        info.setText(appInfo.sizeText + " | " + appInfo.installDate);

        // The icon comes from the installed package; when it is not installed, getAppIcon throws
        // NameNotFoundException and the launcher icon is shown instead.
        try {
            appImage.setImageDrawable(SystemTools.getAppIcon(context, appInfo.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            appImage.setImageResource(R.drawable.ic_launcher);
        }

        // Listeners are created anew on every bind so a recycled row acts on the entry and
        // position it now shows.
        deleteButton.setOnClickListener(new ArchivedDeleteListener(this,appInfo,position));
        restoreButton.setOnClickListener(new RestoreClickListener(this,appInfo));

        // Odd positions get listviewcolor_one and even ones listvewcolor_two, so row 3 takes the
        // first and row 4 the second.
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
    public boolean hasStableIds() { // ids are positions, which shift when a row is deleted
        return false;
    }

    int selectedPosition = 0;

    String[] colors = {"#91A46B","#8BB6B5","#CAA973","#8DA6C8","#D19B8D"};
}
