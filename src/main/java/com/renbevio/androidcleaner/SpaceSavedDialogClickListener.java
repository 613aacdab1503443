/*
 * Closes the space-saved dialog shown after LoadMediaTask. It finishes the activity when its list
 * is empty: groupItems in group mode, or a visibleCount of 0 in file mode. Otherwise the activity
 * stays open showing the reloaded media.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click listener for closing the dialog that shows the saved space.
 */
class SpaceSavedDialogClickListener implements android.view.View.OnClickListener {
    private final AlertDialog dialog;
    // Reference to the enclosing SpaceSavedDialogRunnable.
    final SpaceSavedDialogRunnable dialogRunnable;

    SpaceSavedDialogClickListener(SpaceSavedDialogRunnable dialogRunnable, AlertDialog dialog) {
        this.dialogRunnable = dialogRunnable;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
        if (dialogRunnable.task.activity.groupMode) {
            if (dialogRunnable.task.activity.groupItems.size() == 0) {
                dialogRunnable.task.activity.finish();
            }
        } else {
            if (dialogRunnable.task.activity.fileAdapter.visibleCount == 0) {
                dialogRunnable.task.activity.finish();
            }
        }
    }
}
