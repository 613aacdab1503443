/*
 * A LinkedHashMap of bitmaps that never keeps more than 10 entries. With access order on, the
 * eldest entry is the least recently used.
 */
package com.renbevio.cleaner;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class BitmapLruCache extends LinkedHashMap<String, Bitmap> {

	final ImageLoader loader;

	BitmapLruCache(ImageLoader loader, int initialCapacity, float loadFactor,
			boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);
		this.loader = loader;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {

		// removeEldestEntry runs after each put. On the eleventh entry, the eldest moves into
		// ImageLoader.softCache as a SoftReference and is removed here.
		if (size() > 10) {
			ImageLoader.softCache.put((String) eldest.getKey(),
					new SoftReference((Bitmap) eldest.getValue()));
			return true;
		} else {
			return false;
		}
	}
}
