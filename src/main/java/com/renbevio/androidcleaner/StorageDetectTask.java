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
        String physicalPath = System.getenv("PRIMARY_STORAGE");
        String internal_phone_path = System.getenv("SECONDARY_STORAGE");
        if (internal_phone_path == null || internal_phone_path.length() == 0) {
            internal_phone_path = System.getenv("EXTERNAL_SDCARD_STORAGE");
        }
        if (physicalPath == null || physicalPath.length() == 0) {
            physicalPath = System.getenv("EXTERNAL_STORAGE");
        }
        if (physicalPath == null && internal_phone_path == null) {
            internal_phone_path = Environment.getExternalStorageDirectory().toString();
        }
        if (internal_phone_path == null) {
            internal_phone_path = System.getenv("PHONE_STORAGE");
        }
        if (internal_phone_path == null) {
            internal_phone_path = System.getenv("EXTERNAL_STORAGE2");
        }
        if (physicalPath != null) {
            this.storagePaths.add(physicalPath);
        }
        if (internal_phone_path != null) {
            this.storagePaths.add(internal_phone_path);
        }
        if (this.storagePaths.size() > 1 && Build.VERSION.SDK_INT >= 21) {
            PermissionDialogShower permissionDialogShower = new PermissionDialogShower(this);
            this.file.runOnUiThread(permissionDialogShower);
        } else {
            this.file.cleanJunkFiles(null);
        }
        return null;
    }

    protected void finishDetect(Void result) {
        super.onPostExecute(result);
        DismissDialogRunnable dismissRunnable = new DismissDialogRunnable(this);
        this.file.runOnUiThread(dismissRunnable);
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
        RecoverProgressDialogShower dialogShower = new RecoverProgressDialogShower(this);
        this.file.runOnUiThread(dialogShower);
    }
}
