/*
 * Stores the tapped list index as scanModeIndex without closing the dialog;
 * DuplicateActionListener reads it when the choice is confirmed.
 */
package com.renbevio.androidcleaner;

import android.content.DialogInterface;

class DuplicateChoiceListener implements DialogInterface.OnClickListener {
    final ImageDuplicate f;

    DuplicateChoiceListener(ImageDuplicate imageDuplicate) {
        f = imageDuplicate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        f.scanModeIndex = which;
    }
}
