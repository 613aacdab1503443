package com.android.systemoptimizer.util;

import java.util.Locale;

// Tells image files apart by their extension (given without the dot)
public class ImageTypeMatcher {

	private static final String[] IMAGE_EXTENSIONS = { "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "tif", "tiff", "ico", "svg", "dng", "raw" };

	public ImageTypeMatcher() {
	}

	public boolean matches(String extension) {
		if (extension == null) {
			return false;
		}
		String ext = extension.toLowerCase(Locale.US);
		for (int i = 0; i < IMAGE_EXTENSIONS.length; i++) {
			if (IMAGE_EXTENSIONS[i].equals(ext)) {
				return true;
			}
		}
		return false;
	}
}
