package com.renbevio.androidcleaner;

import android.view.View;

class ImageLoadProgressListener implements com.a.a.b.f.b {
    final ImageGridAdapter adapter;

    ImageLoadProgressListener(ImageGridAdapter imageGridAdapter) {
        adapter = imageGridAdapter;
    }

    @Override
    public void a(String imageUri, View view, int current, int total) {
    }

}
