/*
 * Closes the file detail dialog built by FileDetailRunnable, which is not cancelable, so this
 * button is the way to dismiss it.
 */
package com.android.systemoptimizer.ui;

import android.app.AlertDialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final FileDetailRunnable parentListener;
    private final AlertDialog mAlertDialog;

    DismissClickListener(FileDetailRunnable fileDetailRunnable,
                         AlertDialog alertDialog) {
        parentListener = fileDetailRunnable;
        mAlertDialog = alertDialog;

    }

    public void onClick(View v) {
        mAlertDialog.dismiss();
    }
}
