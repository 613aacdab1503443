package com.android.systemoptimizer.ui;

import android.app.AlertDialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final FileDetailRunnable parentListener;
    private final AlertDialog mAlertDialog;

    DismissClickListener(FileDetailRunnable filedetailrunnable,
                         AlertDialog alertdialog) {
        parentListener = filedetailrunnable;
        mAlertDialog = alertdialog;

    }

    public void onClick(View v) {
        mAlertDialog.dismiss();
    }
}
