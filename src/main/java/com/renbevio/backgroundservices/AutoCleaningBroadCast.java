/*
 * Reacts to a broadcast by running an automatic memory clean at most once per minute. onReceive
 * compares the stored last clean time with now. When more than intervalMillis has passed, it calls
 * startAutoClean and then startCleaning. startAutoClean records the time and starts a
 * CleanupRunnable thread, unless UILApplication.isRunning() reports true. startCleaning always
 * starts a thread that animates the home-screen widget. Otherwise a toast is shown. The receiver
 * is also the shared state for its helpers: they read context, internetAvailable, whitelist,
 * session, handler and animRunnable, and they add to totalFreed. It supplies the battery,
 * used-RAM, PSS and running-service queries that the cleanup thread logs and decides with.
 */
package com.renbevio.backgroundservices;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.systemoptimizer.util.BatteryPrefs;
import com.android.systemoptimizer.util.NetworkUtils;
import com.android.systemoptimizer.utils.SystemTools;
import com.renbevio.androidcleaner.R;
import com.renbevio.androidcleaner.UILApplication;
import com.renbevio.widget.MyWidgetProvider;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoCleaningBroadCast extends BroadcastReceiver {
	Context context;
	BatteryPrefs session;
	long now;
	/**
	 * Minimum gap between automatic cleans: 60 * 1000 = 60000 ms, one minute.
	 */
	private long intervalMillis = 60 * 1000;
	private long lastCleanTime;
	Handler handler;
	NotificationManager notificationManager = null;
	boolean internetAvailable;
	/**
	 * Package names spared by the offline kill path; filled only when the network check fails, so
	 * it is null whenever a network is available.
	 */
	ArrayList whitelist;
	private Thread cleanThread;
	/**
	 * Running total of memory freed in one clean; reset to 0 in startAutoClean before the cleanup
	 * thread starts adding to it.
	 */
	double totalFreed;
	private static int sCounter = 0;
	Handler retryHandler = null;

	@Override
	public void onReceive(final Context ctx, Intent intent) {
		lastAction = intent.getAction();

		try {
			this.context = ctx;
			// The network state selects the kill policy in CleanupRunnable. With a network, every
			// matched package is killed. Without one, system apps, whitelisted packages and
			// packages under 10 MB are spared.
			internetAvailable = NetworkUtils.isNetworkAvailable(context);
			if (!internetAvailable) {
				initWhitelist();
			}

			session = new BatteryPrefs(context);

			now = System.currentTimeMillis();
			lastCleanTime = session.getLastCleanTime();
			// Example: last clean at t and a broadcast at t+45 s gives 45000, not over 60000, so
			// the toast is shown. At t+61 s, 61000 exceeds it and a clean starts.
			if ((now - lastCleanTime) > intervalMillis) {
				// startAutoClean goes first because it resets totalFreed and stores the clean time
				// before its thread starts. startCleaning then creates the handler that
				// CleanupRunnable uses at the end.
				startAutoClean();
				startCleaning();
			} else {
				Toast.makeText(context,
						context.getResources().getString(R.string.alreadyboost),
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Kept as a field so CleanupRunnable can hand this same instance to handler.removeCallbacks.
	 */
	Runnable animRunnable = new AnimateWidgetTask(this);

	private void startCleaning() {
		// The no-argument Handler binds to the calling thread's Looper, which is the main thread
		// for onReceive.
		handler = new Handler();
		new Thread(animRunnable).start();

	}

	/**
	 * Plays the widget frames on the caller's thread in three passes, pausing between frames
	 * through DelayedCleanTask, then shows the first frame again.
	 */
	final void animateWidget(Context ctx) {

		int loop = 1;
		RemoteViews views = new RemoteViews(ctx.getPackageName(),
				R.layout.widget_demo);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
		ComponentName widget = new ComponentName(ctx, MyWidgetProvider.class);
		int[] imgSrc = { R.drawable.one, R.drawable.two, R.drawable.three,
				R.drawable.four, R.drawable.five, R.drawable.six,
				R.drawable.seven, R.drawable.eight, R.drawable.nine,
				R.drawable.ten, R.drawable.eleven, R.drawable.twelve,
				R.drawable.thirteen, R.drawable.fourteen, R.drawable.fifteen,
				R.drawable.sixteen, R.drawable.seventeen, R.drawable.eighteen };
		int step;
		// With 18 frames, step 6 shows indices 0, 6 and 12 (three per pass), while step 9 shows 0
		// and 9 (two per pass).
		if (SystemTools.cpuCount > 4) {
			step = 6;
		} else {
			step = 9;
		}

		try {
			// loop takes the values 1, 2 and 3, giving three passes. Example with more than four
			// CPUs: 3 passes × 3 frames × 200 ms, plus 3 × 5 ms, is about 1.8 s.
			while (loop < 4) {

				for (int i = 0; i < imgSrc.length; i = i + step) {

					views.setImageViewResource(R.id.widget_image, imgSrc[i]);
					appWidgetManager.updateAppWidget(widget, views);
					MyWidgetProvider.pushWidgetUpdate(ctx.getApplicationContext(), views);
					try {
						// waitForFrame is called directly rather than executed as an AsyncTask, so
						// it sleeps this thread. If it throws, the button's click intent is set on
						// the views instead.
						new DelayedCleanTask(this).waitForFrame();
					} catch (Exception e) {
						views.setOnClickPendingIntent(R.id.widget_button,
								MyWidgetProvider.getButtonPendingIntent(ctx));
					}
				}
				new DelayedCleanTask(this).waitBrief();
				loop++;
			}
			// After the last pass the widget returns to the first frame.
			views.setImageViewResource(R.id.widget_image, imgSrc[0]);
			MyWidgetProvider.pushWidgetUpdate(ctx.getApplicationContext(), views);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * To get the PSS(Proportional Set Size)
	 */
	final long getProcessPss(Context context, int pid) {
		ActivityManager am = (ActivityManager) context.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		android.os.Debug.MemoryInfo memInfo[] = am
				.getProcessMemoryInfo(new int[] { pid });
		// Only one pid is requested, so index 0 is its entry. The result is the sum of its dalvik,
		// other and native PSS, in kilobytes as Debug.MemoryInfo reports them.
		long total_pss = 0;
		total_pss += memInfo[0].dalvikPss;
		total_pss += memInfo[0].otherPss;
		total_pss += memInfo[0].nativePss;
		return total_pss;
	}

	String lastAction = "";

	@SuppressLint("DefaultLocale")
	private synchronized void startAutoClean() {
		try {
			// session is nulled first, so it stays null when the app UI is running and no clean
			// thread starts.
			session = null;
			SystemTools
					.noOp(String
							.format("\tBackground AutoClean Start Step1::Battery Level:\t%f, \tAnd availableRAM:\t%s",
									getBatteryLevel(context), getUsedRamPercent()));

			if (!UILApplication.isRunning()) {
				SystemTools.noOp("battery time is start= "
						+ getBatteryLevel(context));
				session = new BatteryPrefs(context);

				session.setBatteryStartTime(System.currentTimeMillis());

				totalFreed = 0;
				// Storing now before the thread starts sends any broadcast in the next minute down
				// the toast path.
				lastCleanTime = now;
				session.setLastCleanTime(now);

				SystemTools
						.noOp(String
								.format("\tBackground AutoClean Step2::Battery Level:\t%f,  \tAnd availableRAM:\t%s",
										getBatteryLevel(context), getUsedRamPercent()));

				cleanThread = new Thread(new CleanupRunnable(this));
				cleanThread.start();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * for getting Battery Level, 50 if it is unknown
	 */
	final float getBatteryLevel(Context context) {
		// registerReceiver with a null receiver returns the last sticky battery broadcast without
		// registering anything.
		Intent intent = context.registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		// Example: level 45 and scale 100 give 45.0, while a missing extra gives the 50 default.
		if (level == -1 || scale == -1) {
			return 50.0f;
		}

		return ((float) level / (float) scale) * 100.0f;
	}

	/**
	 * for getting the running services of the device
	 */
	final List getRunningServiceList(Context context) {
		ActivityManager am = (ActivityManager) context.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Integer.MAX_VALUE asks for every running service, with no cap.
		return am.getRunningServices(Integer.MAX_VALUE);
	}

	/**
	 * for getting memory of the Ram
	 * 
	 * @return percentage of the RAM in use, read from /proc/meminfo
	 */
	final String getUsedRamPercent() {
		int returnAns = 0;
		int totalMemory;
		int freeMemory;
		try (RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r")) {

			Pattern pattern = Pattern.compile("[0-9]+");

			// Takes the first number on each of the first four lines, read in order as total,
			// free, buffers and cached.
			Matcher m = pattern.matcher(reader.readLine());
			m.find();
			totalMemory = Integer.parseInt(m.group());

			m = pattern.matcher(reader.readLine());
			m.find();
			freeMemory = Integer.parseInt(m.group());

			m = pattern.matcher(reader.readLine());
			m.find();
			int buffers = Integer.parseInt(m.group());

			m = pattern.matcher(reader.readLine());
			m.find();
			int cached = Integer.parseInt(m.group());

			int totalBuffer = buffers + cached;

			int reclaimableMemory = freeMemory + totalBuffer;
			// Example: total 2000000, free 300000, buffers 100000, cached 600000 gives 1000000
			// reclaimable and 1000000*100/2000000 = 50 free, so "50" is returned. A read or parse
			// failure, or a zero total, is caught and "0" is returned.
			int freePercent = reclaimableMemory * 100 / (totalMemory);
			returnAns = 100 - freePercent;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnAns + "";
	}

	/**
	 * The whitelist is matched through ArrayList.contains, which uses exact string equality.
	 */
	private void initWhitelist() {
		whitelist = new ArrayList<String>();
		whitelist.add("com.facebook.katana");
		whitelist.add("com.whatsapp");
		whitelist.add("com.truecaller");
		whitelist.add("com.yahoo.mobile.client.android.mail");
		whitelist.add("com.sec.android");
		whitelist.add("com.android");
		whitelist.add("com.bsb.hike");
	}

}
