/*
 * Shows a non-cancelable dialog with the steps for granting folder access, which
 * RecoverStorageTask posts when it finds two storage roots. The give_permission view opens the
 * folder picker through OpenDocumentTreeClickListener, and the cancel view only dismisses the
 * dialog through DismissStepsDialogClickListener. Both listeners receive the dialog so they can
 * close it.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

class PermissionStepsDialogRunnable implements Runnable {
    // Reference to the enclosing RecoverStorageTask.
    final RecoverStorageTask task;

    PermissionStepsDialogRunnable(RecoverStorageTask task) {
        this.task = task;
    }

    public void run() {
        View layout = task.activity.getLayoutInflater().inflate(R.layout.steps_layout, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(task.activity).create();
        alertDialog.setView(layout);
        alertDialog.setCancelable(false);
        alertDialog.show();

        TextView givePermissionView = (TextView) layout.findViewById(R.id.give_permission);
        TextView cancelView = (TextView) layout.findViewById(R.id.cancel);

        givePermissionView.setOnClickListener(new OpenDocumentTreeClickListener(this, alertDialog));

        cancelView.setOnClickListener(new DismissStepsDialogClickListener(this, alertDialog));
    }
}
