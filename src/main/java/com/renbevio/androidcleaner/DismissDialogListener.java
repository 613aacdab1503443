/*
 * Closes the given dialog when its view is clicked.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    private final AlertDialog dialog;
    final ImageDuplicate imageDuplicate;

    DismissDialogListener(ImageDuplicate imageDuplicate, AlertDialog dialog) {
        this.imageDuplicate = imageDuplicate;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
