package com.renbevio.backgroundservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.android.systemoptimizer.util.BatteryPrefs;
import com.renbevio.androidcleaner.R;
import com.renbevio.androidcleaner.SliderMenu;
import com.renbevio.androidcleaner.Splash;
import com.renbevio.widget.MyWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Collections;
import java.util.List;

// Scheduled auto-clean (alarm -> AutoCleaningBroadCast), the home-screen widget and AutoCleaningService
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AutoCleanTest.DeviceActivityManager.class)
public class AutoCleanTest {

	// What a device's ActivityManager has and Robolectric's lacks: PSS per process, and every kill remembered
	@Implements(ActivityManager.class)
	public static class DeviceActivityManager extends ShadowActivityManager {
		static final List<String> killed = Collections.synchronizedList(new ArrayList<String>());

		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				infos[i] = new Debug.MemoryInfo();
				infos[i].dalvikPss = pids[i] * 1024 / 2; // pid 20 -> 20 MB in all
				infos[i].nativePss = pids[i] * 1024 / 4;
				infos[i].otherPss = pids[i] * 1024 / 4;
			}
			return infos;
		}

		@Implementation
		@Override
		protected void killBackgroundProcesses(String packageName) {
			killed.add(packageName);
		}
	}

	private Application app;
	private ActivityManager am;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		DeviceActivityManager.killed.clear();
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		// user apps: a music player with a started service (pid 30 = 30 MB), a news app and an excluded app in the background
		for (String pkg : new String[] { "com.example.music", "com.example.news", "com.renbevio.duplicatephotofixer",
				"com.whatsapp", "com.example.small", "com.example.front" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		setServices(service("com.example.music", 30));
		shadowOf(am).setProcesses(Arrays.asList(process("com.example.news", 10, 400),
				process("com.renbevio.duplicatephotofixer", 12, 400), process("com.example.front", 14, 100)));
	}

	private void setServices(ActivityManager.RunningServiceInfo... services) {
		shadowOf(am).setServices(Arrays.asList(services));
	}

	private static ActivityManager.RunningServiceInfo service(String pkg, int pid) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(pkg, pkg + ".PlayerService");
		info.pid = pid;
		info.started = true;
		return info;
	}

	private static ActivityManager.RunningAppProcessInfo process(String pkg, int pid, int importance) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] { pkg });
		info.importance = importance;
		return info;
	}

	// Delivers the broadcast on the main thread, then waits (bounded) for the clean thread it started
	private static void idleAndWaitForClean() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			// a clean thread: running one of the clean runnables or the widget's frames, or started and not yet running
			String stack = Arrays.toString(entry.getValue());
			if (entry.getKey().getName().startsWith("Thread-") && (entry.getValue().length == 0
					|| stack.contains("CleanupRunnable") || stack.contains("ServiceCleanRunnable") || stack.contains("AnimateWidgetTask"))) {
				entry.getKey().join(10000);
				assertFalse(entry.getKey().isAlive());
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Notification notification() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(245164);
	}

	private ShadowAlarmManager.ScheduledAlarm fireSplashAlarm() throws InterruptedException {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) splash.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		alarms.fireAlarm(alarm);
		idleAndWaitForClean();
		return alarm;
	}

	@Test
	public void splashAlarmKillsBackgroundAppsAndNotifiesSize() throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm = fireSplashAlarm();
		assertEquals(4 * 3600000L, alarm.getIntervalMs());

		assertEquals(Arrays.asList("com.example.music", "com.example.news"), DeviceActivityManager.killed);
		Notification n = notification();
		assertNotNull(n);
		assertEquals("40.00MB of memory freed by auto clean.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(app.getString(R.string.app_notificationtittle), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Splash.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void alarmRules() throws Exception {
		BatteryPrefs prefs = new BatteryPrefs(app);
		// notifications turned off in Settings: the clean runs, nothing is posted
		prefs.setNotificationEnabled(false);
		fireSplashAlarm();
		assertEquals(2, DeviceActivityManager.killed.size());
		assertNull(notification());

		// a second alarm within 60 s: only the toast, nothing killed
		DeviceActivityManager.killed.clear();
		app.sendBroadcast(new Intent(app, AutoCleaningBroadCast.class).setAction(MyWidgetProvider.ACTION_AUTO_CLEAN));
		idleAndWaitForClean();
		assertEquals(app.getString(R.string.alreadyboost), ShadowToast.getTextOfLatestToast());
		assertTrue(DeviceActivityManager.killed.isEmpty());

		// offline: whitelisted apps and services under 10 MB are spared, bigger ones are killed
		prefs.setNotificationEnabled(true);
		prefs.setLastCleanTime(System.currentTimeMillis() - 61000);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		setServices(service("com.whatsapp", 50), service("com.example.small", 9), service("com.example.music", 30));
		shadowOf(am).setProcesses(Arrays.asList(process(app.getPackageName(), 5, 100)));
		app.sendBroadcast(new Intent(app, AutoCleaningBroadCast.class).setAction(MyWidgetProvider.ACTION_AUTO_CLEAN));
		idleAndWaitForClean();
		assertEquals(Arrays.asList("com.example.music"), DeviceActivityManager.killed);
		assertEquals("30.00MB of memory freed by auto clean.",
				notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void widgetButtonCleansAndWidgetEndsOnFirstFrame() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		widgets.setAlwaysRecreateViewsDuringUpdate(true); // a launcher replaces the widget's views on each update
		int id = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_demo);

		widgets.getViewFor(id).findViewById(R.id.widget_button).performClick();
		idleAndWaitForClean();
		assertEquals(Arrays.asList("com.example.music", "com.example.news"), DeviceActivityManager.killed);
		assertNotNull(notification());
		View widget = widgets.getViewFor(id);
		assertEquals(R.drawable.one,
				shadowOf(((ImageView) widget.findViewById(R.id.widget_image)).getDrawable()).getCreatedFromResId());

		// the button still sends the broadcast: within 60 s it answers with the toast
		ShadowToast.reset();
		widget.findViewById(R.id.widget_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.alreadyboost), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void widgetFramesRunOffTheMainThread() throws Exception {
		app.sendBroadcast(new Intent(app, AutoCleaningBroadCast.class).setAction(MyWidgetProvider.ACTION_AUTO_CLEAN));
		shadowOf(Looper.getMainLooper()).idle();
		// the broadcast has returned while the frames (600 ms or more) still go on
		boolean animating = false;
		for (int i = 0; i < 30 && !animating; i++, Thread.sleep(10))
			animating = Arrays.deepToString(Thread.getAllStackTraces().values().toArray()).contains("AnimateWidgetTask");
		assertTrue(animating);
		idleAndWaitForClean();
	}

	@Test
	public void serviceFirstRunCleansAndNotifies() throws Exception {
		Robolectric.buildService(AutoCleaningService.class).create().startCommand(0, 1);
		assertTrue(DeviceActivityManager.killed.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		idleAndWaitForClean();
		assertEquals(Arrays.asList("com.example.music", "com.example.news"), DeviceActivityManager.killed);
		Notification n = notification();
		assertEquals("40.00MB of memory freed by auto clean.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
		assertEquals(SliderMenu.class.getName(), stack[stack.length - 1].getComponent().getClassName());
	}
}
