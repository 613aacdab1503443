/*
 * Process-wide setup that configures the shared ImageLoader once at application start and cancels
 * a pending notification with a fixed id. A static flag records whether cleaning has started;
 * onCleaningStarted sets it, and clearRunning resets it.
 */
package com.renbevio.androidcleaner;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class UILApplication extends Application {

	/**
	 * Being static, this flag is shared by every caller in the process.
	 */
	private static boolean running;

	public static boolean isRunning() {
		return running;
	}

	public static void clearRunning() {
		running = false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader(getApplicationContext());
		try {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// A failure to cancel is silently ignored.
			notificationManager.cancel(245164);
		} catch (Exception e) {
		}
	}

	public static void initImageLoader(Context context) {
		@SuppressWarnings("deprecation")
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// NORM_PRIORITY - 2 is 5 - 2 = 3, so image loading threads run below normal priority.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
		config.diskCacheSize(50 * 1024 * 1024);
		// LIFO loads the most recently requested images first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();
		ImageLoader.getInstance().init(config.build());
	}

	public void onCleaningStarted(Context context) {
		running = true;
		try {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(245164);
		} catch (Exception e) {
		}
	}
}
