/*
 * Fills and shows the non-cancelable result dialog after a completed recovery run. It picks one of
 * three messages from the activity's freedSpace and permissionDenied. The close button's
 * RecoveryResultClickListener receives the dialog and decides whether to finish the activity.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.systemoptimizer.utils.SystemTools;

class RecoveryResultDialogRunnable implements Runnable {
    // Reference to the enclosing RecoverStorageTask.
    final RecoverStorageTask task;

    RecoveryResultDialogRunnable(RecoverStorageTask task) {
        this.task = task;
    }

    public void run() {
        View layout = task.activity.getLayoutInflater().inflate(R.layout.app_uninstall_space_alert, null);
        final AlertDialog recoveryDialog = new AlertDialog.Builder(task.activity).create();
        recoveryDialog.setView(layout);
        recoveryDialog.setCancelable(false);
        recoveryDialog.show();
        TextView sizeTextView = (TextView) layout.findViewById(R.id.size_txt);
        TextView titleTextView = (TextView) layout.findViewById(R.id.msg);
        TextView mainTextView = (TextView) layout.findViewById(R.id.textspacefree);
        Button closeButton = (Button) layout.findViewById(R.id.details);

        String resultMessage;
        // Any non-zero freedSpace shows the amount, whatever the value of permissionDenied.
        if (task.activity.freedSpace != 0) {
            titleTextView.setText(task.activity.getResources().getString(R.string.app_manager_mb_saved_space));
            sizeTextView.setText(SystemTools.formatSize(task.activity.freedSpace) + " ");
            resultMessage = task.activity.getResources().getString(R.string.storagedelete_alert);
            // The template marker becomes %s and is filled with the formatted size inside a green
            // font tag, which Html.fromHtml renders as colored text. For example, a formatted size
            // X becomes <font color='#4DAA0F'>X</font> within the sentence.
            resultMessage = resultMessage.replace("SIZE_OF_SPACE_DO_NOT_TRANSLATE", "%s");
            resultMessage = String.format(resultMessage, "<font color='#4DAA0F'>" + SystemTools.formatSize(task.activity.freedSpace) + "</font>");
            mainTextView.setText(Html.fromHtml(resultMessage));
        } else {
            // When nothing was freed, permissionDenied chooses between the zero-space message and
            // the permission-denied message under the oops title; the size line is cleared in both
            // cases.
            if (task.activity.permissionDenied == false) {
                titleTextView.setText(task.activity.getResources().getString(R.string.app_manager_mb_saved_space));
                sizeTextView.setText("");
                resultMessage = task.activity.getResources().getString(R.string.zero_sizerecoverd);
                mainTextView.setText(resultMessage);
            } else {
                titleTextView.setText(task.activity.getResources().getString(R.string.oops));
                sizeTextView.setText("");
                resultMessage = task.activity.getResources().getString(R.string.permission_denied);
                mainTextView.setText(resultMessage);
            }
        }
        closeButton.setOnClickListener(new RecoveryResultClickListener(this, recoveryDialog));
    }
}
