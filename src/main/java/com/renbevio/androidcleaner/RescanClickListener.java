/*
 * Handles the rescan button of the post-delete summary dialog: closes it, then starts a new scan
 * with all four startScan flags false.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.view.View;

class RescanClickListener implements View.OnClickListener {
    final DeleteConfirmListener parent;
    private final AlertDialog dialog;

    RescanClickListener(DeleteConfirmListener deleteConfirmListener, AlertDialog dialog) {
        parent = deleteConfirmListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        parent.f.startScan(false, false, false, false);
    }
}
