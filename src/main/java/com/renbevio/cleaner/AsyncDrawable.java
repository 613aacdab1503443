/*
 * Black placeholder drawable that holds a weak reference to the BitmapWorkerTask loading an image.
 * An ImageView can find its pending task through it without keeping the task alive, and
 * getWorkerTask returns null once the task is collected.
 */
package com.renbevio.cleaner;

import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

class AsyncDrawable extends ColorDrawable {

	private final WeakReference workerTaskRef;

	public AsyncDrawable(BitmapWorkerTask bitmapWorkerTask) {
		super(android.graphics.Color.BLACK);
		workerTaskRef = new WeakReference(bitmapWorkerTask);
	}

	public BitmapWorkerTask getWorkerTask() {
		return (BitmapWorkerTask) workerTaskRef.get();
	}
}
