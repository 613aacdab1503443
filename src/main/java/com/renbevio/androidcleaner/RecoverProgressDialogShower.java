/*
 * Runs on the UI thread from StorageDetectTask.onPreExecute to create and show a progress dialog
 * the user cannot cancel, storing it in the task's dialog field for later use.
 */
package com.renbevio.androidcleaner;

import android.app.ProgressDialog;

class RecoverProgressDialogShower implements Runnable {
    final StorageDetectTask task;

    RecoverProgressDialogShower(StorageDetectTask storageDetectTask) {
        this.task = storageDetectTask;
    }

    @Override
    public void run() {
        this.task.dialog = new ProgressDialog(task.file);
        task.dialog.setTitle(this.task.file.getResources().getString(R.string.app_name));
        task.dialog.setMessage(this.task.file.getResources().getString(R.string.waitwhilerecover));
        task.dialog.setCancelable(false);
        task.dialog.show();
    }
}
