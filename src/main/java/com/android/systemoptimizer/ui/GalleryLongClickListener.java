/*
 * Opens the details dialog for a gallery file on long press by posting a FileDetailRunnable to the
 * UI thread; the adapter's context must be an Activity.
 */
package com.android.systemoptimizer.ui;

import android.app.Activity;
import android.view.View;

class GalleryLongClickListener implements View.OnLongClickListener {
    final GalleryAdapter adapter;
    private final int position;

    GalleryLongClickListener(GalleryAdapter galleryadapter,
                             int i) {
        adapter = galleryadapter;
        position = i;

    }

    public boolean onLongClick(View v) {
        ((Activity) adapter.context).runOnUiThread(new FileDetailRunnable(this, position));
        // Consumes the long press so no click follows it.
        return true;

    }
}
