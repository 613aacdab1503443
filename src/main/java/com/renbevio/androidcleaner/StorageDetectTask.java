/*
 * Finds storage mount paths from environment variables and decides whether to ask the user for
 * folder access or go straight to junk cleaning. onPreExecute posts a progress dialog,
 * doInBackground runs detectStorage on a worker thread, and onPostExecute posts
 * DismissDialogRunnable. Paths collect in storagePaths, which belongs to a single task instance.
 */
package com.renbevio.androidcleaner;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import java.util.ArrayList;

class StorageDetectTask extends AsyncTask<Void, Void, Void> {
    final JunkFile file;
    ProgressDialog dialog;
    private ArrayList storagePaths = new ArrayList();

    StorageDetectTask(JunkFile junkFile) {
        this.file = junkFile;
    }

    protected Void detectStorage(Void... params) {
        // Fallback order: the primary path comes from PRIMARY_STORAGE, then EXTERNAL_STORAGE. The
        // secondary path comes from SECONDARY_STORAGE, then EXTERNAL_SDCARD_STORAGE, then the
        // platform external storage directory (used only if the primary is also still null), then
        // PHONE_STORAGE, then EXTERNAL_STORAGE2.
        String primaryPath = System.getenv("PRIMARY_STORAGE");
        String secondaryPath = System.getenv("SECONDARY_STORAGE");
        if (secondaryPath == null || secondaryPath.length() == 0) {
            secondaryPath = System.getenv("EXTERNAL_SDCARD_STORAGE");
        }
        if (primaryPath == null || primaryPath.length() == 0) {
            primaryPath = System.getenv("EXTERNAL_STORAGE");
        }
        if (primaryPath == null && secondaryPath == null) {
            secondaryPath = Environment.getExternalStorageDirectory().toString();
        }
        if (secondaryPath == null) {
            secondaryPath = System.getenv("PHONE_STORAGE");
        }
        if (secondaryPath == null) {
            secondaryPath = System.getenv("EXTERNAL_STORAGE2");
        }
        if (primaryPath != null) {
            this.storagePaths.add(primaryPath);
        }
        if (secondaryPath != null) {
            this.storagePaths.add(secondaryPath);
        }
        // Two paths on Lollipop or later show the access dialog. A single path, for example only
        // EXTERNAL_STORAGE set, calls cleanJunkFiles(null) directly from this worker thread.
        if (this.storagePaths.size() > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.file.runOnUiThread(new PermissionDialogShower(this));
        } else {
            this.file.cleanJunkFiles(null);
        }
        return null;
    }

    protected void finishDetect(Void result) {
        super.onPostExecute(result);
        this.file.runOnUiThread(new DismissDialogRunnable(this));
    }

    @Override
    protected Void doInBackground(Void... params) {
        return detectStorage(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishDetect(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.file.runOnUiThread(new RecoverProgressDialogShower(this));
    }
}
