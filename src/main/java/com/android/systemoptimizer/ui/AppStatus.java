package com.android.systemoptimizer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.systemoptimizer.cleaner.AlarmSettings;
import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.AppEntry;
import com.renbevio.androidcleaner.AppManager;
import com.renbevio.androidcleaner.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

// Installed apps list: icon, name, size, version and date; uninstall and archive buttons
public class AppStatus extends ArrayAdapter {

    // size of the app last sent to uninstall (the space freed)
    public static long totalSize = 0;

    public List items;
    private LayoutInflater inflater;
    Context context;

    public AppStatus(Context context, List appList) {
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
            convertView = inflater.inflate(R.layout.app_status_item, null);

        TextView name = (TextView) convertView.findViewById(R.id.app_name);
        TextView size = (TextView) convertView.findViewById(R.id.app_size);
        TextView info = (TextView) convertView.findViewById(R.id.version_date);
        ImageView appImage = (ImageView) convertView.findViewById(R.id.app_icon);
        Button uninstallButton = (Button) convertView.findViewById(R.id.uninstall_btn);
        Button archiveButton = (Button) convertView.findViewById(R.id.archive_btn);

        name.setText(appInfo.appName);
        size.setText(appInfo.sizeText);
        info.setText(appInfo.versionName + " | " + appInfo.installDate);

        try {
            appImage.setImageDrawable(SystemTools.getAppIcon(context, appInfo.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            appImage.setImageResource(R.drawable.ic_launcher);
        }

        uninstallButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                uninstall(appInfo);
            }
        });
        archiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                archive(appInfo);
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

    void uninstall(AppEntry appInfo) {
        AppManager.pendingPackage = appInfo.packageName;
        totalSize = appInfo.size;
        Intent intent = new Intent(Intent.ACTION_DELETE,
                Uri.parse("package:" + appInfo.packageName));
        context.startActivity(intent);
    }

    void archive(AppEntry appInfo) {
        File partial = null;
        try {
            File folder = AlarmSettings.backupDir;
            folder.mkdirs();
            String fileName = appInfo.appName != null && appInfo.appName.length() > 0
                    ? appInfo.appName : appInfo.packageName;
            File target = new File(folder, fileName + ".apk");
            try (InputStream in = new FileInputStream(appInfo.sourceFile);
                 OutputStream out = new FileOutputStream(target)) {
                partial = target;
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            }
            partial = null;
            Toast.makeText(context, context.getString(R.string.app_archived),
                    Toast.LENGTH_SHORT).show();
            context.sendBroadcast(new Intent("refresh_action"));
        } catch (Exception e) {
            e.printStackTrace();
            if (partial != null) {
                partial.delete();
            }
            Toast.makeText(context, context.getString(R.string.app_archive_failed),
                    Toast.LENGTH_SHORT).show();
            context.sendBroadcast(new Intent("refresh_action"));
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
