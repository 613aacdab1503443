/*
 * Progress listener given to each thumbnail load. It ignores the current and total counts it
 * receives, so no load progress is shown.
 */
package com.renbevio.androidcleaner;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class ImageLoadProgressListener implements ImageLoadingProgressListener {
    final Object adapter;

    ImageLoadProgressListener(Object imageGridAdapter) {
        adapter = imageGridAdapter;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
    }

}
