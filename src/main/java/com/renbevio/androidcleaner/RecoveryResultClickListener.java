/*
 * Closes the recovery result dialog and finishes MediaContentActivity when nothing is left to
 * show: in group mode when groupItems is empty, otherwise when the file adapter's visibleCount is
 * 0. If items remain, the activity stays open on the refreshed list.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.view.View;

class RecoveryResultClickListener implements android.view.View.OnClickListener {
    // Reference to the enclosing RecoveryResultDialogRunnable.
    final RecoveryResultDialogRunnable resultRunnable;
    private final AlertDialog dialog;

    RecoveryResultClickListener(RecoveryResultDialogRunnable resultRunnable, AlertDialog dialog) {
        this.resultRunnable = resultRunnable;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
        if (resultRunnable.task.activity.groupMode) {
            if (resultRunnable.task.activity.groupItems.size() == 0) {
                resultRunnable.task.activity.finish();
            }
        } else {
            if (resultRunnable.task.activity.fileAdapter.visibleCount == 0) {
                resultRunnable.task.activity.finish();
            }
        }
    }
}
