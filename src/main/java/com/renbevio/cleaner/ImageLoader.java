/*
 * Shows image files in ImageViews, decoding them off the UI thread with downscaling and caching
 * the results in two tiers. display records the context and size mode, re-arms a 10-second clear
 * of both caches, then either sets a cached bitmap or starts a BitmapWorkerTask. That task's
 * AsyncDrawable marks the view as pending. Lookups check the strong LRU map first, then the static
 * soft-reference map that receives evicted entries.
 */
package com.renbevio.cleaner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {

	Context context;

	/**
	 * Strong first tier, access-ordered so that get moves an entry to the end, and capped at 10 by
	 * BitmapLruCache. Reads and writes lock on the map itself.
	 */
	private final HashMap firstLevelCache = new BitmapLruCache(this, 5, 0.75f,
			true);

	LoadState state = LoadState.NO_ASYNC_TASK;
	boolean useLargeSize = false;
	int reqWidth;
	int reqHeight;

	// Soft cache
	static final ConcurrentHashMap softCache = new ConcurrentHashMap(5);

	/**
	 * Returns a bitmap from the strong tier, else from the soft tier, or null when neither has it.
	 * Soft hits are not moved back into the strong tier.
	 */
	private Bitmap getCachedBitmap(String url) {

		synchronized (firstLevelCache) {
			final Bitmap bitmap = (Bitmap) firstLevelCache.get(url);
			if (bitmap != null) {
				// Re-insert so the entry counts as most recently used
				firstLevelCache.remove(url);
				firstLevelCache.put(url, bitmap);
				return bitmap;
			}
		}

		SoftReference bitmapReference = (SoftReference) softCache.get(url);
		if (bitmapReference != null) {
			final Bitmap bitmap = (Bitmap) bitmapReference.get();
			if (bitmap != null) {
				return bitmap;

			} else {
				// The referent was collected, so the stale key is dropped.
				softCache.remove(url);
			}
		}
		return null;
	}

	/**
	 * A null bitmap, such as the one from a cancelled task, is not cached.
	 */
	void putInCache(String url, Bitmap bitmap) {

		if (bitmap != null) {
			synchronized (firstLevelCache) {
				firstLevelCache.put(url, bitmap);
			}
		}
	}

	/**
	 * A null url clears the view. Otherwise a new task starts only if cancelPotentialWork reports
	 * that no task for this url is already pending on the view.
	 */
	private void loadImage(String url, ImageView imageView) {

		if (url == null)
			imageView.setImageDrawable(null);
		else if (cancelPotentialWork(url, imageView)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(this, imageView);
			final AsyncDrawable asyncDrawable = new AsyncDrawable(task);
			imageView.setImageDrawable(asyncDrawable);
			imageView.setMinimumHeight(156);
			task.execute(url);
		}
	}

	static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {

		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getWorkerTask();
			}
		}
		return null;
	}

	/**
	 * Returns false when the view's pending task already loads this url, so no duplicate work
	 * starts. A task with a different or null url is cancelled with interruption, and true is
	 * returned.
	 */
	private static boolean cancelPotentialWork(String url, ImageView imageView) {

		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final String bitmapUrl = bitmapWorkerTask.url;
			if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
				bitmapWorkerTask.cancel(true);
			} else {
				// The same work is already in progress
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	private final Handler handler = new Handler();
	private final Runnable clearTask = new CacheClearTask(this);

	/**
	 * Removing before posting keeps only one pending clear, so the caches empty 10 seconds after
	 * the most recent display call.
	 */
	private void scheduleCacheClear() {
		handler.removeCallbacks(clearTask);
		// clear cache Every 10 seconds
		handler.postDelayed(clearTask, 10000);
	}

	/**
	 * Starts at 1 and changes only when the image exceeds the request in either dimension; the
	 * ratio uses the smaller side. For a 3200x2400 image and an 800x800 request, width is larger,
	 * so 2400/800 rounds to 3.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	/**
	 * Makes two passes over the file: the first reads only the dimensions into options, the second
	 * decodes with the computed sample size. Returns null when the file cannot be decoded.
	 */
	public Bitmap decodeSampledBitmap(String url, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(url, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(url, options);
	}

	public void clearCache() {
		firstLevelCache.clear();
		softCache.clear();
	}

	/**
	 * context and useLargeSize are shared fields read by worker tasks in the background, so a
	 * later display call changes them for tasks still running.
	 */
	public void display(Context context, String url, ImageView imageView,
			boolean largeSize) {

		this.context = context;
		useLargeSize = largeSize;

		scheduleCacheClear();

		// On a cache hit, a pending task for a different url is cancelled first, so it cannot
		// replace the cached image later.
		final Bitmap bitmap = url == null ? null : getCachedBitmap(url);
		if (bitmap == null)
			loadImage(url, imageView);
		else {
			cancelPotentialWork(url, imageView);
			imageView.setImageBitmap(bitmap);
		}
	}
}
