/*
 * Handles a dialog button by clearing the activity's busy flag and closing the dialog. It also
 * finishes the whole activity when the result grid is GONE.
 */
package com.renbevio.androidcleaner;

import android.content.DialogInterface;
import android.view.View;

class DuplicateDismissListener implements DialogInterface.OnClickListener {
    final ImageDuplicate f;

    DuplicateDismissListener(ImageDuplicate imageDuplicate) {
        f = imageDuplicate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        f.busy = false;
        dialog.dismiss();
        if (f.gridView.getVisibility() == View.GONE) {
            f.finish();
        }
    }
}
