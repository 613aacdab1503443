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
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        intent.addFlags(64);
        intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
        intent.addFlags(1);
        parent.task.file.startActivityForResult(intent, 42);
        this.dialog.dismiss();
    }
}
