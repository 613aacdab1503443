/*
 * Runnable that StorageDetectTask posts to the UI thread when it finds more than one storage path
 * on Lollipop or later. It inflates steps_layout into an AlertDialog the user cannot cancel, then
 * wires the grant control to GrantAccessClickListener and the cancel control to
 * DismissDialogClickListener, and both of them dismiss the dialog.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

class PermissionDialogShower implements Runnable {
    final StorageDetectTask task;

    PermissionDialogShower(StorageDetectTask storageDetectTask) {
        this.task = storageDetectTask;
    }

    @Override
    public void run() {
        View dialogView = this.task.file.getLayoutInflater().inflate(R.layout.steps_layout, null);
        AlertDialog pDialog = new AlertDialog.Builder(this.task.file).create();
        pDialog.setView(dialogView);
        pDialog.setCancelable(false);
        pDialog.show();
        TextView btnYes = (TextView) dialogView.findViewById(R.id.give_permission);
        TextView btnCancel = (TextView) dialogView.findViewById(R.id.cancel);
        btnYes.setOnClickListener(new GrantAccessClickListener(this, pDialog));
        btnCancel.setOnClickListener(new DismissDialogClickListener(this, pDialog));
    }
}
