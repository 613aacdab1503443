package com.renbevio.androidcleaner;

import android.content.DialogInterface;

/**
 * Click listener for closing the activity.
 */
class CloseActivityClickListener implements DialogInterface.OnClickListener {
    // Reference to the enclosing MediaContentActivity.
    final MediaContentActivity activity;

    CloseActivityClickListener(MediaContentActivity mediaContentActivity) {
        this.activity = mediaContentActivity;
    }

    /**
     * The button index is ignored; any button on this dialog finishes the activity.
     */
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
