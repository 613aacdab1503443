package com.renbevio.androidcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.systemoptimizer.cleaner.AlarmSettings;
import com.android.systemoptimizer.wrapper.AppEntry;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The dashboard (MainFragment in SliderMenu): gauges, one-tap boost with its junk option, and the tiles
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DashboardTest.ShadowDeviceActivityManager.class)
public class DashboardTest {

	// What a device's ActivityManager does and Robolectric's lacks: each process's PSS, and a kill that ends the package's processes
	@Implements(ActivityManager.class)
	public static class ShadowDeviceActivityManager extends ShadowActivityManager {
		static final Map<Integer, Integer> pss = new HashMap<Integer, Integer>();
		static final List<String> killed = new ArrayList<String>();

		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				infos[i] = new Debug.MemoryInfo();
				infos[i].dalvikPss = pss.containsKey(pids[i]) ? pss.get(pids[i]) : 0;
			}
			return infos;
		}

		@Implementation
		protected void killBackgroundProcesses(String packageName) {
			super.killBackgroundProcesses(packageName);
			killed.add(packageName);
			List<ActivityManager.RunningAppProcessInfo> running = super.getRunningAppProcesses();
			for (int i = running.size() - 1; i >= 0; i--) {
				if (running.get(i).pkgList[0].equals(packageName)) {
					running.remove(i);
				}
			}
		}
	}

	private Application app;
	private ActivityManager am;
	private final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
	private final List<ActivityManager.RunningServiceInfo> services = new ArrayList<ActivityManager.RunningServiceInfo>();
	private File root;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ShadowDeviceActivityManager.pss.clear();
		ShadowDeviceActivityManager.killed.clear();
		// a current phone: shared storage emulated on the data partition (2 GB, 1.5 GB free), 4 GB RAM with 1 GB available
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setIsExternalStorageEmulated(true);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 524288, 393216, 393216);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 4L << 30;
		memory.availMem = 1L << 30;
		shadowOf(am).setMemoryInfo(memory);
		root = Environment.getExternalStorageDirectory();
		process(app.getPackageName(), 1, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, 30000);
	}

	private void install(String pkg, boolean system) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private void process(String pkg, int pid, int importance, int pssKb) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
		info.importance = importance;
		ShadowDeviceActivityManager.pss.put(pid, pssKb);
		processes.add(info);
		shadowOf(am).setProcesses(processes);
	}

	private void service(String pkg, int pid, boolean started) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(pkg, pkg + ".SyncService");
		info.pid = pid;
		info.process = pkg;
		info.started = started;
		services.add(info);
		shadowOf(am).setServices(services);
	}

	// the user ticked these apps on the exclusion screen
	private void exclude(String... pkgs) {
		ArrayList<AppEntry> list = new ArrayList<AppEntry>();
		for (String pkg : pkgs) {
			AppEntry entry = new AppEntry();
			entry.packageName = pkg;
			entry.isChecked = true;
			list.add(entry);
		}
		AlarmSettings.saveObject(app, "ExclutionList", list);
	}

	private File file(String path, long size) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		raf.setLength(size);
		raf.close();
		return f;
	}

	private static void idleUntilDialog() throws InterruptedException {
		for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull("boost result dialog", ShadowAlertDialog.getLatestAlertDialog());
	}

	private static String freedText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) dialog.findViewById(R.id.size_txt)).getText().toString();
	}

	private static List<String> sorted(List<String> list) {
		List<String> copy = new ArrayList<String>(list);
		Collections.sort(copy);
		return copy;
	}

	@Test
	public void boostKillsBackgroundAppsButTheExcludedOneAndShowsFreedMemory() throws Exception {
		install("com.example.chat", false);
		install("com.example.game", false);
		install("com.example.bank", false);
		exclude("com.example.bank");
		process("com.example.chat", 101, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, 20480);
		service("com.example.chat", 101, true);
		process("com.example.game", 102, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, 10240);
		process("com.example.bank", 103, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, 8192);
		service("com.example.bank", 103, true);
		File junk = file("old.tmp", 1000);

		Activity activity = Robolectric.buildActivity(SliderMenu.class).setup().get();
		activity.findViewById(R.id.onetabboost).performClick();
		idleUntilDialog();

		assertEquals(Arrays.asList("com.example.chat", "com.example.game"), sorted(ShadowDeviceActivityManager.killed));
		assertEquals(2, am.getRunningAppProcesses().size());
		assertEquals("com.example.bank", am.getRunningAppProcesses().get(1).processName);
		assertEquals("30.00MB", freedText());
		assertTrue("junk option not ticked: files stay", junk.exists());

		// the dialog's button closes it; a second tap within 60 s kills nothing and only says so
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.details).performClick();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		process("com.example.game", 104, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, 10240);
		activity.findViewById(R.id.onetabboost).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(app.getString(R.string.alreadyboost), ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowDeviceActivityManager.killed.size());
	}

	@Test
	public void boostWithNothingToFreeOnlyToastsAndRestoresTheDashboard() throws Exception {
		Activity activity = Robolectric.buildActivity(SliderMenu.class).setup().get();
		activity.findViewById(R.id.onetabboost).performClick();
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}

		assertEquals(app.getString(R.string.alreadyboost), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.onetabboost).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.junkautoclean_chkbox).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.animation_layout).getVisibility());
	}

	@Test
	public void gaugesShowUsedRamAndStorage() {
		Activity activity = Robolectric.buildActivity(SliderMenu.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		assertEquals(75, ((ProgressBar) activity.findViewById(R.id.circularprogressbar1)).getProgress());
		assertEquals("3GB / 4GB", ((TextView) activity.findViewById(R.id.ram_detail)).getText().toString());
		assertEquals(25, ((ProgressBar) activity.findViewById(R.id.circularprogressbar2)).getProgress());
		assertEquals("512MB / 2GB", ((TextView) activity.findViewById(R.id.storage_detail)).getText().toString());
	}

	@Test
	public void ramGaugeWithNothingInUseTitlesTheFreeMemory() {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 8L << 30;
		memory.availMem = 8L << 30;
		shadowOf(am).setMemoryInfo(memory);
		Activity activity = Robolectric.buildActivity(SliderMenu.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		assertEquals("8GB", ReflectionHelpers.getField(activity.findViewById(R.id.circularprogressbar1), "title"));
	}

	@Test
	public void tilesOpenTheirScreens() {
		Activity activity = Robolectric.buildActivity(SliderMenu.class).setup().get();
		int[] tiles = {R.id.junk_linear, R.id.junk_btn, R.id.battery_linear, R.id.battery_btn, R.id.duplicate_linear, R.id.duplicate_btn,
				R.id.storage_boost_linear, R.id.storage_boost_btn, R.id.storage_detail, R.id.app_linear, R.id.app};
		Class<?>[] screens = {JunkFile.class, JunkFile.class, SaveBatteryActivity.class, SaveBatteryActivity.class, SaveBatteryActivity.class,
				SaveBatteryActivity.class, StorageMediaManager.class, StorageMediaManager.class, StorageMediaManager.class, AppManager.class, AppManager.class};
		for (int i = 0; i < tiles.length; i++) {
			activity.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}

		// cloud: Right Backup's store page when it is not installed, the app itself when it is, a toast when offline
		activity.findViewById(R.id.cloud_btn).performClick();
		assertEquals("market://details?id=com.rightbackup", shadowOf(activity).getNextStartedActivity().getDataString());
		install("com.rightbackup", false);
		ComponentName backup = new ComponentName("com.rightbackup", "com.rightbackup.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(backup);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(backup, filter);
		activity.findViewById(R.id.cloud_linear).performClick();
		assertEquals(backup, shadowOf(activity).getNextStartedActivity().getComponent());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.findViewById(R.id.cloud_linear).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(app.getString(R.string.no_internet_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void boostSparesOwnLauncherSystemExcludedForegroundAndIdleServices() throws Exception {
		install("com.example.chat", false);
		install("com.example.sync", false);
		install("com.example.player", false);
		install("com.example.idle", false);
		install("com.example.bank", false);
		install("com.systweak.acrpro", false);
		install("com.rightbackup", false);
		install("com.google.android.gms", true);
		exclude("com.example.bank");
		int cached = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		int serviceImportance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
		process("com.example.chat", 101, cached, 20480);                    // killed
		process("com.google.android.apps.nexuslauncher", 102, cached, 9000); // launchers stay
		process("com.android.systemui", 103, cached, 9000);
		process("com.example.bank", 104, cached, 9000);                      // excluded by the user
		process("com.systweak.acrpro", 105, cached, 9000);                   // always excluded
		process("com.example.sync", 106, serviceImportance, 5120);           // started service: killed
		service("com.example.sync", 106, true);
		process("com.example.player", 107, serviceImportance, 9000);         // only a bound service
		service("com.example.player", 107, false);
		process("com.google.android.gms", 108, serviceImportance, 9000);     // system app
		service("com.google.android.gms", 108, true);
		process("com.rightbackup", 109, serviceImportance, 9000);            // the maker's backup app
		service("com.rightbackup", 109, true);
		process("com.example.idle", 110, serviceImportance, 0);              // holds no memory
		service("com.example.idle", 110, true);
		service("com.example.bank", 104, true);

		Robolectric.buildActivity(SliderMenu.class).setup().get().findViewById(R.id.onetabboost).performClick();
		idleUntilDialog();

		assertEquals(Arrays.asList("com.example.chat", "com.example.sync"), sorted(ShadowDeviceActivityManager.killed));
		assertEquals("25.00MB", freedText());
	}

	@Test
	public void junkOptionDeletesTempLogThumbnailsEmptyFoldersAndAppCaches() throws Exception {
		install("com.example.chat", false);
		install("com.example.bank", false);
		exclude("com.example.bank");
		List<File> deleted = Arrays.asList(file("notes/a.tmp", 102400), file("b.log", 102400), file("c.xlog", 102400),
				file("d.temp", 102400), file("DCIM/.thumbnails/t1.jpg", 102400), file("Android/data/com.example.chat/cache/img.bin", 102400),
				new File(root, "Old/Empty"));
		new File(root, "Old/Empty").mkdirs();
		List<File> kept = Arrays.asList(file("Download/app.apk", 102400), file("Movies/big.mp4", 11 << 20), file("DCIM/photo.jpg", 102400),
				file("Android/data/com.example.bank/cache/img.bin", 102400), new File(root, "notes"));

		Activity activity = Robolectric.buildActivity(SliderMenu.class).setup().get();
		activity.findViewById(R.id.junkautoclean_chkbox).performClick();
		activity.findViewById(R.id.onetabboost).performClick();
		idleUntilDialog();

		for (File f : deleted) {
			assertFalse(f.getPath(), f.exists());
		}
		assertFalse("emptied parent of an empty folder", new File(root, "Old").exists());
		for (File f : kept) {
			assertTrue(f.getPath(), f.exists());
		}
		assertEquals("600.00KB", freedText());
	}
}
