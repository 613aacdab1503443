/*
 * Runnable that empties both of the ImageLoader's caches when run; the loader posts it with a
 * delay.
 */
package com.renbevio.cleaner;

class CacheClearTask implements Runnable {

	final ImageLoader loader;

	CacheClearTask(ImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.clearCache();
	}

}
