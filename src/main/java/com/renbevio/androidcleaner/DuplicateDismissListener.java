package com.renbevio.androidcleaner;

import android.content.DialogInterface;
import android.view.View;

class DuplicateDismissListener implements DialogInterface.OnClickListener {
    final ImageDuplicate f;

    DuplicateDismissListener(ImageDuplicate imageDuplicate) {
        f = imageDuplicate;
    }

    @Override
    public void onClick(DialogInterface dialogImage, int which) {
        f.busy = false;
        dialogImage.dismiss();
        if (f.gridView.getVisibility() == View.GONE) {
            f.finish();
        }
    }
}
