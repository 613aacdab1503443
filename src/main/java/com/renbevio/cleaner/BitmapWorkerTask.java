package com.renbevio.cleaner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.renbevio.androidcleaner.R;

import java.lang.ref.WeakReference;

/**
 * Decodes one file path off the UI thread, caches the result, and sets it on the view if the view
 * still belongs to this task.
 */
class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

	final ImageLoader loader;

	/**
	 * Weak, so a pending decode does not keep a recycled or destroyed view alive.
	 */
	private final WeakReference imageViewRef;
	String url;

	public BitmapWorkerTask(ImageLoader loader, ImageView imageView) {
		this.loader = loader;
		imageViewRef = new WeakReference(imageView);
	}

	protected Bitmap decodeInBackground(String... params) {

		url = params[0];

		// Decode at a larger size when requested by the caller
		if (loader.useLargeSize) {
			loader.reqWidth = 800;
			loader.reqHeight = 800;
		} else {
			loader.reqWidth = 100;
			loader.reqHeight = 100;
		}

		final Bitmap bitmap = loader.decodeSampledBitmap(url, loader.reqWidth,
				loader.reqHeight);

		// A failed decode falls back to the launcher icon, so the view still gets an image.
		if (bitmap == null)
			return BitmapFactory.decodeResource(loader.context.getResources(),
					R.drawable.ic_launcher);
		else
			return bitmap;
	}

	protected void displayBitmap(Bitmap bitmap) {

		// A cancelled task's bitmap is set to null, so nothing is cached or shown, since
		// putInCache ignores null.
		if (isCancelled())
			bitmap = null;

		// Caching happens before the view check, so a result is kept even when its view has moved
		// on.
		loader.putInCache(url, bitmap);

		// Once complete, see if ImageView is still around and set bitmap.
		if (imageViewRef != null) {
			final ImageView imageView = (ImageView) imageViewRef.get();
			final BitmapWorkerTask bitmapWorkerTask = ImageLoader
					.getBitmapWorkerTask(imageView);

			// Change bitmap only if this task is still associated with the
			// view, or if the loader state isn't CORRECT
			if ((this == bitmapWorkerTask)
					|| (loader.state != LoadState.CORRECT)) {

				if (imageView != null && bitmap != null) {
					imageView.setImageBitmap(bitmap);

				}
			}
		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return decodeInBackground(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		displayBitmap(result);
	}

}
