/*
 * Restores an archived app by opening its saved package file with ACTION_VIEW and the
 * package-archive MIME type, which Android routes to the package installer; if the package is
 * already installed it only shows a toast.
 */
package com.android.systemoptimizer.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.AppEntry;
import com.renbevio.androidcleaner.R;

class RestoreClickListener implements View.OnClickListener {
    final ArchivedAppAdapter adapter;
    private final AppEntry appInfo;

    RestoreClickListener(ArchivedAppAdapter adapter, AppEntry appInfo) {
        this.adapter = adapter;
        this.appInfo = appInfo;

    }

    public void onClick(View view) {
        // Only the package name and context are passed to the installed check.
        if (SystemTools.isPackageInstalled(appInfo.packageName,
                adapter.context)) {
            Toast.makeText(adapter.context,
                    adapter.context.getString(R.string.already_installed),
                    Toast.LENGTH_LONG).show();
        } else {
            // The MIME type lets the system pick the installer for the file at sourceFile.
            Intent intent = (new Intent(Intent.ACTION_VIEW)).setDataAndType(
                    Uri.fromFile(appInfo.sourceFile),
                    "application/vnd.android.package-archive");
            adapter.context.startActivity(intent);
        }
    }
}
