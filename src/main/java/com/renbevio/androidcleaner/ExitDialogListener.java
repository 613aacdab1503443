/*
 * Closes the dialog and then finishes the ImageDuplicate activity, so confirming exits that
 * screen.
 */
package com.renbevio.androidcleaner;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final ImageDuplicate imageDuplicate;

    ExitDialogListener(ImageDuplicate imageDuplicate) {
        this.imageDuplicate = imageDuplicate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        imageDuplicate.finish();
    }
}
