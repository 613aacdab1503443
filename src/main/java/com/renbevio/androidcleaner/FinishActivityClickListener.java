package com.renbevio.androidcleaner;

import android.content.DialogInterface;

/**
 * Click listener for closing the activity.
 */
class FinishActivityClickListener implements DialogInterface.OnClickListener {
    // Reference to the enclosing MediaContentActivity.
    final MediaContentActivity activity;

    FinishActivityClickListener(MediaContentActivity mediaContentActivity) {
        this.activity = mediaContentActivity;
    }

    /**
     * Whichever button was pressed, this always finishes the enclosing activity.
     */
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
