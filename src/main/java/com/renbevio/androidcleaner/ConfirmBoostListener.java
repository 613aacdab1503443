/*
 * Closes the boost result dialog and then asks the fragment to refresh its progress display.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.view.View;

class ConfirmBoostListener implements View.OnClickListener {
    final ShowResultUi parent;
    private final AlertDialog dialog;

    ConfirmBoostListener(ShowResultUi showResultUi, AlertDialog dialog) {
        this.parent = showResultUi;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // The dialog is dismissed first, so it closes even if the refresh throws; that exception
        // is only printed.
        try {
            this.parent.task.fragment.updateProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
