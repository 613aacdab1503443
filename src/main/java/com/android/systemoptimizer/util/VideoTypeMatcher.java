package com.android.systemoptimizer.util;

import java.util.Locale;

// Tells video files apart by their extension (given without the dot)
public class VideoTypeMatcher {

	private static final String[] VIDEO_EXTENSIONS = { "mp4", "3gp", "3gpp", "mkv", "avi", "mov", "wmv", "flv", "webm", "m4v", "mpg", "mpeg", "ts", "vob" };

	public VideoTypeMatcher() {
	}

	public boolean matches(String extension) {
		if (extension == null) {
			return false;
		}
		String ext = extension.toLowerCase(Locale.US);
		for (int i = 0; i < VIDEO_EXTENSIONS.length; i++) {
			if (VIDEO_EXTENSIONS[i].equals(ext)) {
				return true;
			}
		}
		return false;
	}
}
