/*
 * Click handler for the cancel control in the dialog that PermissionDialogShower builds; it only
 * dismisses that AlertDialog and does not request folder access.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final PermissionDialogShower parent;
    private final AlertDialog dialog;

    DismissDialogClickListener(PermissionDialogShower permissionDialogShower, AlertDialog alertDialog) {
        this.parent = permissionDialogShower;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
