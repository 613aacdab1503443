/*
 * Click handler for the grant control of the dialog from PermissionDialogShower: it opens the
 * system document-tree picker so the user can choose storage folders, then dismisses the dialog.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class GrantAccessClickListener implements View.OnClickListener {
    final PermissionDialogShower parent;
    private final AlertDialog dialog;

    GrantAccessClickListener(PermissionDialogShower permissionDialogShower, AlertDialog alertDialog) {
        this.parent = permissionDialogShower;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        // The picker's result returns to the JunkFile activity with request code 42, which its
        // result handler must match.
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        parent.task.file.startActivityForResult(intent, 42);
        this.dialog.dismiss();
    }
}
