/*
 * Handles the close button of the promo result dialog. Any code other than 200 only dismisses the
 * dialog. A code of 200, which HttpConnectionTask sends for a "success" reply, dismisses it, opens
 * SliderMenu and finishes the verification activity, so going back does not return to it.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class MessageDialogClickListener implements android.view.View.OnClickListener {
    // Reference to the enclosing MessageDialogRunnable.
    final MessageDialogRunnable runnable;
    private final int resultCode;
    private final AlertDialog dialog;

    MessageDialogClickListener(MessageDialogRunnable runnable, int resultCode, AlertDialog dialog) {
        this.runnable = runnable;
        this.resultCode = resultCode;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (resultCode == 200) {
            dialog.dismiss();
            Intent intent = new Intent(runnable.activity, SliderMenu.class);
            runnable.activity.startActivity(intent);
            runnable.activity.finish();
        } else {
            dialog.dismiss();
        }
    }
}
