package com.android.systemoptimizer.ui;

import android.widget.CheckBox;
import android.widget.ImageView;

// The views of one cell of the picture grid
class GalleryViewHolder {
	ImageView thumbImage;
	CheckBox checkBox;
	int position;

	GalleryViewHolder() {
	}
}
