package com.renbevio.androidcleaner;

import android.content.DialogInterface;

/**
 * Click listener for launching the file recovery operation.
 */
class StartRecoveryClickListener implements DialogInterface.OnClickListener {
    // Reference to the enclosing MediaContentActivity.
    final MediaContentActivity activity;

    StartRecoveryClickListener(MediaContentActivity mediaContentActivity) {
        this.activity = mediaContentActivity;
    }

    /**
     * Each click starts a new RecoverStorageTask, since an AsyncTask instance can be executed only
     * once.
     */
    public void onClick(DialogInterface dialog, int which) {
        new RecoverStorageTask(activity).execute();
    }
}
