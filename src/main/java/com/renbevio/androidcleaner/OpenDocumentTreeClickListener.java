/*
 * Starts the system folder picker, allowing multiple selection, local storage only and persistable
 * read access, then closes the steps dialog. The activity receives the chosen tree through
 * onActivityResult with request code 42, so that number ties this call to the activity's handler.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class OpenDocumentTreeClickListener implements android.view.View.OnClickListener {
    // Reference to the enclosing PermissionStepsDialogRunnable.
    final PermissionStepsDialogRunnable stepsRunnable;
    private final AlertDialog dialog;

    OpenDocumentTreeClickListener(PermissionStepsDialogRunnable stepsRunnable, AlertDialog dialog) {
        this.stepsRunnable = stepsRunnable;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        i.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        stepsRunnable.task.activity.startActivityForResult(i, 42);
        dialog.dismiss();
    }
}
