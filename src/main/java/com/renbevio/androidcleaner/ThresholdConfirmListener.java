/*
 * Confirms the similarity threshold dialog: it computes the threshold, saves it with the default
 * flag, starts a scan if one is due, and closes the dialog.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

class ThresholdConfirmListener implements View.OnClickListener {
    private final AlertDialog dialog;
    private final CheckBox checkBox;
    private final SeekBar seekBar;
    final ImageDuplicate imageDuplicate;

    ThresholdConfirmListener(ImageDuplicate imageDuplicate, CheckBox alertCheckBox, SeekBar alertSeekBar, AlertDialog dialog) {
        this.imageDuplicate = imageDuplicate;
        this.checkBox = alertCheckBox;
        this.seekBar = alertSeekBar;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The default is 0.85; otherwise each seek bar step adds 0.01, so a progress of 10 gives
        // 0.95.
        if (checkBox.isChecked()) {
            imageDuplicate.similarityThreshold = 0.85f;
        } else {
            imageDuplicate.similarityThreshold = 0.85f + (float) (seekBar.getProgress()) / 100;
        }
        imageDuplicate.settingsPrefs.setThreshold(imageDuplicate.similarityThreshold);
        imageDuplicate.settingsPrefs.setDefaultThreshold(checkBox.isChecked());

        // A pending rescan request is cleared before scanning, so it runs once. Without one, a
        // scan starts only if the previous scan finished, with the last flag set to true;
        // otherwise no scan starts.
        if (imageDuplicate.rescanRequested) {
            imageDuplicate.rescanRequested = false;
            imageDuplicate.startScan(false, false, false, false);
        } else {
            if (imageDuplicate.scanFinished) {
                imageDuplicate.startScan(false, false, false, true);
            }
        }
        dialog.dismiss();
    }
}
