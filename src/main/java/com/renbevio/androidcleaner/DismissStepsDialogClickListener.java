/*
 * Closes the storage-permission steps dialog when its cancel view is tapped, without opening the
 * folder picker; PermissionStepsDialogRunnable creates it and passes in the dialog it just showed.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.view.View;

class DismissStepsDialogClickListener implements android.view.View.OnClickListener {
    // Reference to the enclosing PermissionStepsDialogRunnable.
    final PermissionStepsDialogRunnable stepsRunnable;
    private final AlertDialog dialog;

    DismissStepsDialogClickListener(PermissionStepsDialogRunnable stepsRunnable, AlertDialog dialog) {
        this.stepsRunnable = stepsRunnable;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
