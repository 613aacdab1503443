/*
 * A long-running started service that begins an hourly cycle of background cleans five seconds
 * after a start command. onStartCommand posts a ServiceStartRunnable after startDelayMillis. That
 * calls scheduleCleaning, whose PeriodicCleanRunnable calls startCleanThread and reposts itself
 * every intervalMillis on the same Handler. startCleanThread spawns a ServiceCleanRunnable thread,
 * which reads this service's helpers and writes freedBytes and the notification fields.
 */
package com.renbevio.backgroundservices;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;

import com.renbevio.androidcleaner.UILApplication;

import java.util.List;

public class AutoCleaningService extends Service {
	int level = 1;
	long startDelayMillis = 5 * 1000;
	/**
	 * 3600000 ms is one hour between cleans.
	 */
	long intervalMillis = 3600000;
	PendingIntent pendingIntent;
	/**
	 * Total freed in one run; reset to 0 just before each clean thread starts.
	 */
	double freedBytes;
	Intent serviceIntent;
	public static NotificationManager notificationManager = null;
	Notification notification;
	private int pid;
	private int sdkVersion = Build.VERSION.SDK_INT;
	NotificationCompat.Builder notificationBuilder = null;
	private Thread cleanThread;

	/*
	 * To get the PSS(Proportional Set Size)
	 */
	final long getProcessPss(Context context, int pid) {
		ActivityManager am = (ActivityManager) context.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		android.os.Debug.MemoryInfo memInfo[] = am
				.getProcessMemoryInfo(new int[] { pid });
		long total_pss = 0;
		total_pss += memInfo[0].dalvikPss;
		total_pss += memInfo[0].otherPss;
		total_pss += memInfo[0].nativePss;
		return total_pss;
	}

	/*
	 * getting all the running services of the device
	 */
	final List getRunningServiceList(Context context) {
		ActivityManager am = (ActivityManager) context.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		return am.getRunningServices(Integer.MAX_VALUE);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		pid = android.os.Process.myPid();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Binds to the Looper of the thread delivering onStartCommand, the main thread for a
		// service, so the delayed start and every repost run there.
		Handler handler = new Handler();
		handler.postDelayed(new ServiceStartRunnable(this), startDelayMillis);
		// we want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	final void scheduleCleaning() {
		Handler handler = new Handler();
		new PeriodicCleanRunnable(this, handler).run();
	}

	final synchronized void startCleanThread() {
		// No clean starts while UILApplication reports the app's UI running, but the periodic
		// cycle keeps reposting regardless.
		if (!UILApplication.isRunning()) {
			try {

				freedBytes = 0;

				cleanThread = new Thread(new ServiceCleanRunnable(this));
				cleanThread.start();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// These fields are cleared right after the thread is started, not when it
				// finishes; the thread assigns them again itself.
				serviceIntent = null;
				notification = null;
				pendingIntent = null;
				notificationBuilder = null;
				notificationManager = null;
			}
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
