/*
 * Opens DuplicateImageDetail for the tapped grid cell, passing the image's file path under the
 * "path" extra. The position is fixed when getView binds the cell.
 */
package com.renbevio.androidcleaner;

import android.content.Intent;
import android.view.View;

class ImageItemClickListener implements View.OnClickListener {
    final ImageGridAdapter adapter;
    private final int position;

    ImageItemClickListener(ImageGridAdapter imageGridAdapter, int position) {
        adapter = imageGridAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.f, DuplicateImageDetail.class);
        intent.putExtra("path", adapter.items[position].path);
        adapter.f.startActivity(intent);
    }
}
