package com.renbevio.androidcleaner;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadListenerAdapter extends com.a.a.b.f.c {
    final ImageGridAdapter adapter;

    ImageLoadListenerAdapter(ImageGridAdapter imageGridAdapter) {
        adapter = imageGridAdapter;
    }

    @Override
    public void a(String imageUri, View view) {
    }

    @Override
    public void a(String imageUri, View view, com.a.a.b.a.b failReason) {
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
    }
}
