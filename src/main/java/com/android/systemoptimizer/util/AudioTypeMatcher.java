package com.android.systemoptimizer.util;

import java.util.Locale;

// Tells audio files apart by their extension (given without the dot)
public class AudioTypeMatcher {

	private static final String[] AUDIO_EXTENSIONS = { "mp3", "wav", "ogg", "oga", "m4a", "aac", "flac", "amr", "awb", "mid", "midi", "wma", "opus", "3ga", "mka" };

	public AudioTypeMatcher() {
	}

	public boolean matches(String extension) {
		if (extension == null) {
			return false;
		}
		String ext = extension.toLowerCase(Locale.US);
		for (int i = 0; i < AUDIO_EXTENSIONS.length; i++) {
			if (AUDIO_EXTENSIONS[i].equals(ext)) {
				return true;
			}
		}
		return false;
	}
}
