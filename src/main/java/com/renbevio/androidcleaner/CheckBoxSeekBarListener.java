/*
 * Handles clicks on the default-threshold checkbox: ticking it locks the similarity seek bar and
 * resets it to 0, and unticking it lets the user move the bar again.
 */
package com.renbevio.androidcleaner;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

class CheckBoxSeekBarListener implements View.OnClickListener {
    private final CheckBox checkBox;
    private final SeekBar seekBar;
    final ImageDuplicate imageDuplicate;

    CheckBoxSeekBarListener(ImageDuplicate imageDuplicate, CheckBox alertCheckBox, SeekBar alertSeekBar) {
        this.imageDuplicate = imageDuplicate;
        this.checkBox = alertCheckBox;
        this.seekBar = alertSeekBar;
    }

    @Override
    public void onClick(View v) {
        // The click listener runs after the checkbox has toggled, so isChecked gives the new
        // state.
        if (checkBox.isChecked()) {
            seekBar.setEnabled(false);
            seekBar.setProgress(0);
        } else {
            seekBar.setEnabled(true);
        }
    }
}
