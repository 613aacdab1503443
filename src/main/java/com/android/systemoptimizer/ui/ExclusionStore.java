package com.android.systemoptimizer.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.AppEntry;
import com.renbevio.androidcleaner.R;

import java.util.List;

// Exclusion list: icon, name, size and a CheckBox; ticked apps are never killed
public class ExclusionStore extends ArrayAdapter {

    public List items;
    private LayoutInflater inflater;
    Context context;

    public ExclusionStore(Context context, List appList) {
        super(context, 0, appList);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = appList;
        this.context = context;
    }

    public Object getItem(int position) {
        return getAppInfo(position);
    }

    public AppEntry getAppInfo(int position) {
        return ((AppEntry) items.get(position));
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final AppEntry appInfo = getAppInfo(position);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.exclusion_item, null);

        TextView name = (TextView) convertView.findViewById(R.id.app_name);
        TextView size = (TextView) convertView.findViewById(R.id.app_size);
        ImageView appImage = (ImageView) convertView.findViewById(R.id.app_icon);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.exclude_check);

        name.setText(appInfo.appName);
        size.setText(appInfo.sizeText);

        try {
            appImage.setImageDrawable(SystemTools.getAppIcon(context, appInfo.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            appImage.setImageResource(R.drawable.ic_launcher);
        }

        check.setOnCheckedChangeListener(null);
        check.setChecked(appInfo.isChecked);
        check.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                appInfo.isChecked = isChecked;
            }
        });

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
    public boolean hasStableIds() {
        return true;
    }
}
