/*
 * Handles the details button of the post-delete summary: closes the dialog, then navigates back
 * when the grid is GONE, or otherwise starts a scan with only the third flag set.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.view.View;

class DeleteDetailsClickListener implements View.OnClickListener {
    final DeleteConfirmListener parent;
    private final AlertDialog dialog;

    DeleteDetailsClickListener(DeleteConfirmListener deleteConfirmListener, AlertDialog dialog) {
        parent = deleteConfirmListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (parent.f.gridView.getVisibility() == View.GONE) {
            parent.f.onBackPressed();
        } else {
            parent.f.startScan(false, false, true, false);
        }
    }
}
