/*
 * Load states for ImageLoader, which starts in NO_ASYNC_TASK. Only when the state is CORRECT does
 * BitmapWorkerTask apply a result just to the view its task is still attached to.
 */
package com.renbevio.cleaner;

public enum LoadState {
	NO_ASYNC_TASK, NO_DOWNLOADED_DRAWABLE, CORRECT
};
