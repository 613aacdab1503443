/*
 * Dialog button listener that closes the JunkFile activity by calling finish, whichever button
 * index it receives.
 */
package com.renbevio.androidcleaner;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final JunkFile file;

    FinishOnClickListener(JunkFile file) {
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        file.finish();
    }
}
