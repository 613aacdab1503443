/*
 * Load listener passed with each thumbnail request. Its start, failure and completion callbacks
 * all have empty bodies, so the outcome shows only through the placeholders set in
 * ImageGridAdapter's display options.
 */
package com.renbevio.androidcleaner;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageLoadListenerAdapter extends SimpleImageLoadingListener {
    final Object adapter;

    ImageLoadListenerAdapter(Object imageGridAdapter) {
        adapter = imageGridAdapter;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }
}
