/*
 * Builds and shows the non-cancelable result dialog for a promo-code check, reusing the
 * app_uninstall_space_alert layout; Android requires this view work to happen on the UI thread.
 * The upper-cased title, followed by an exclamation mark, goes in the msg view and the message
 * goes in the main text. The result code is passed to the close button's listener, which decides
 * whether to leave the activity.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class MessageDialogRunnable implements Runnable {
    // Reference to the enclosing PromoCodeVerificationActivity.
    final PromoCodeVerificationActivity activity;

    private final String title;
    private final String message;
    private final int resultCode;

    MessageDialogRunnable(PromoCodeVerificationActivity activity, String title, String message, int resultCode) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.resultCode = resultCode;
    }

    public void run() {
        View layout = activity.getLayoutInflater().inflate(R.layout.app_uninstall_space_alert, null);
        final AlertDialog messageDialog = new AlertDialog.Builder(activity).create();
        messageDialog.setView(layout);
        messageDialog.setCancelable(false);
        messageDialog.show();
        TextView sizeTextView = (TextView) layout.findViewById(R.id.size_txt);
        TextView titleTextView = (TextView) layout.findViewById(R.id.msg);
        TextView mainTextView = (TextView) layout.findViewById(R.id.textspacefree);
        Button closeButton = (Button) layout.findViewById(R.id.details);

        // toUpperCase uses the default locale, so "success" becomes "SUCCESS!".
        titleTextView.setText(title.toUpperCase() + "!");
        mainTextView.setText(message);
        closeButton.setOnClickListener(new MessageDialogClickListener(this, resultCode, messageDialog));
    }
}
