package com.renbevio.androidcleaner;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.a.a.a.a.b.c;
import com.a.a.b.a.h;
import com.a.a.b.g_2;
import com.a.a.b.j;

public class UILApplication extends Application {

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
			notificationManager.cancel(245164);
		} catch (Exception e) {
		}
	}

	public static void initImageLoader(Context context) {
		@SuppressWarnings("deprecation")
		j config = new j(
				context);
		config.a(3);
		config.a();
		config.a(new c());
		config.b(50 * 1024 * 1024);
		config.a(h.LIFO);
		config.b();
		g_2.a().a(config.c());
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
