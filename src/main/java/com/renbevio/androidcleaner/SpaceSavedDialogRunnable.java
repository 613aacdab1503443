/*
 * Builds and shows the non-cancelable dialog reporting the space freed by a LoadMediaTask run,
 * posted to the UI thread from its onPostExecute. It reads freedSpace from the task's activity and
 * gives the dialog to SpaceSavedDialogClickListener for the close button.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.systemoptimizer.utils.SystemTools;

class SpaceSavedDialogRunnable implements Runnable {
    // Reference to the enclosing LoadMediaTask.
    final LoadMediaTask task;

    SpaceSavedDialogRunnable(LoadMediaTask task) {
        this.task = task;
    }

    public void run() {
        View layout = task.activity.getLayoutInflater().inflate(R.layout.app_uninstall_space_alert, null);
        final AlertDialog spaceDialog = new AlertDialog.Builder(task.activity).create();
        spaceDialog.setView(layout);
        spaceDialog.setCancelable(false);
        spaceDialog.show();
        TextView sizeTextView = (TextView) layout.findViewById(R.id.size_txt);
        TextView titleTextView = (TextView) layout.findViewById(R.id.msg);
        TextView mainTextView = (TextView) layout.findViewById(R.id.textspacefree);
        Button closeButton = (Button) layout.findViewById(R.id.details);

        String spaceSavedString;
        // This dialog has no permission-denied case: a freedSpace of zero always shows the
        // zero-recovered message with an empty size line.
        if (task.activity.freedSpace != 0) {
            titleTextView.setText(task.activity.getResources().getString(R.string.app_manager_mb_saved_space));
            sizeTextView.setText(SystemTools.formatSize(task.activity.freedSpace) + " ");
            spaceSavedString = task.activity.getResources().getString(R.string.storagedelete_alert);
            // The marker in storagedelete_alert becomes %s and takes the formatted size wrapped in
            // a green font tag, which Html.fromHtml renders in color. The size line above shows
            // the same formatted size followed by a space.
            spaceSavedString = spaceSavedString.replace("SIZE_OF_SPACE_DO_NOT_TRANSLATE", "%s");
            spaceSavedString = String.format(spaceSavedString, "<font color='#4DAA0F'>" + SystemTools.formatSize(task.activity.freedSpace) + "</font>");
            mainTextView.setText(Html.fromHtml(spaceSavedString));
        } else {
            titleTextView.setText(task.activity.getResources().getString(R.string.app_manager_mb_saved_space));
            sizeTextView.setText("");
            spaceSavedString = task.activity.getResources().getString(R.string.zero_sizerecoverd);
            mainTextView.setText(spaceSavedString);
        }

        closeButton.setOnClickListener(new SpaceSavedDialogClickListener(this, spaceDialog));
    }
}
