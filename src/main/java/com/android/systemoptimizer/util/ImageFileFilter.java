package com.android.systemoptimizer.util;

import java.util.Locale;

public class ImageFileFilter {
	private static final String[] IMAGE_EXTENSIONS = { "jpg", "jpeg", "png",
			"gif", "bmp", "webp" };

	public ImageFileFilter() {
	}

	public boolean isImage(String path) {
		if (path == null)
			return false;
		int dot = path.lastIndexOf('.');
		if (dot < 0 || dot < path.lastIndexOf('/'))
			return false;
		String ext = path.substring(dot + 1).toLowerCase(Locale.US);
		for (String imageExt : IMAGE_EXTENSIONS) {
			if (imageExt.equals(ext))
				return true;
		}
		return false;
	}
}
