package com.renbevio.androidcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.systemoptimizer.cleaner.AlarmSettings;
import com.android.systemoptimizer.utils.SystemTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

// App manager (dashboard app tile) and the exclusion list (Settings' ignore-list row)
@RunWith(RobolectricTestRunner.class)
public class AppsManagerTest {
	private Application app;
	private File backup = AlarmSettings.backupDir;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		install("com.example.alpha", "Alpha", 10240, 0);
		install("com.example.beta", "Beta", 20480, 0);
		install("com.example.sys", "Sys", 30720, ApplicationInfo.FLAG_SYSTEM);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir =
				apk("self", 10240).getPath();
		backup.mkdirs();
		for (File f : backup.listFiles()) f.delete();
		for (String label : new String[] {"Alpha", "Beta", "Gone"}) { // what a device reads from the archived APK
			PackageInfo info = new PackageInfo();
			info.packageName = "com.example." + label.toLowerCase();
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = info.packageName;
			shadowOf(app.getPackageManager()).setPackageArchiveInfo(new File(backup, label + ".apk").getPath(), info);
		}
	}

	@After
	public void tearDown() {
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	private File apk(String name, int size) throws Exception {
		File file = new File(app.getFilesDir(), name + ".apk");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
		return file;
	}

	private void install(String pkg, String label, int size, int flags) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = apk(pkg, size).getPath();
		info.applicationInfo.flags = flags;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.call());
	}

	private AppManager openAppManager() throws Exception {
		SliderMenu menu = Robolectric.buildActivity(SliderMenu.class).setup().get();
		menu.findViewById(R.id.app).performClick();
		final AppManager manager = Robolectric.buildActivity(AppManager.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		waitFor(() -> manager.archivedHelper != null);
		return manager;
	}

	private static View row(ListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.app_name)).getText().toString().equals(label)) return row;
		}
		throw new AssertionError("no row " + label);
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void installedTabListsUserAppsWithTotal() throws Exception {
		AppManager manager = openAppManager();
		ListView list = (ListView) manager.findViewById(R.id.app_list);
		assertEquals(3, list.getAdapter().getCount()); // Alpha, Beta and the cleaner itself; not the system app
		assertEquals("10KB", ((TextView) row(list, "Alpha").findViewById(R.id.app_size)).getText().toString());
		assertEquals("20KB", ((TextView) row(list, "Beta").findViewById(R.id.app_size)).getText().toString());
		assertEquals("Installed (3)", manager.installedButton.getText().toString());
		assertTrue(manager.getTitle().toString().contains("App Manager (40KB)"));
	}

	@Test
	public void archiveCopiesApkAndShowsItUnderArchived() throws Exception {
		final AppManager manager = openAppManager();
		Adapter before = manager.archivedHelper;
		click(row(manager.installedList, "Alpha"), R.id.archive_btn);
		assertEquals(10240, new File(backup, "Alpha.apk").length());
		waitFor(() -> manager.archivedHelper != before);
		manager.archivedButton.performClick();
		assertEquals(View.VISIBLE, manager.archivedList.getVisibility());
		assertEquals("Archived (1)", manager.archivedButton.getText().toString());
		assertEquals(1, manager.archivedList.getAdapter().getCount());
		assertTrue(((TextView) row(manager.archivedList, "Alpha").findViewById(R.id.size_date)).getText().toString().startsWith("10KB | "));
		assertTrue(manager.getTitle().toString().contains("(10KB)"));
	}

	@Test
	public void deleteArchivedAsksThenRemovesFileAndRow() throws Exception {
		File archived = new File(backup, "Beta.apk");
		new FileOutputStream(archived).close();
		AppManager manager = openAppManager();
		manager.archivedButton.performClick();
		click(row(manager.archivedList, "Beta"), R.id.delete_btn);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		click(confirm.getButton(DialogInterface.BUTTON_POSITIVE), android.R.id.button1);
		assertFalse(archived.exists());
		assertEquals(0, manager.archivedList.getAdapter().getCount());
		assertEquals("Archived (0)", manager.archivedButton.getText().toString());
		assertTrue(manager.getTitle().toString().contains("(0KB)"));
	}

	@Test
	public void backupPathThatIsNoFolderShowsNoArchive() throws Exception {
		backup.delete();
		new FileOutputStream(backup).close();
		try {
			assertEquals("Archived (0)", openAppManager().archivedButton.getText().toString());
		} finally {
			backup.delete();
		}
	}

	@Test
	public void uninstallBroadcastReloadsListAndShowsSpaceFreed() throws Exception {
		final AppManager manager = openAppManager();
		click(row(manager.installedList, "Beta"), R.id.uninstall_btn);
		Intent delete = shadowOf(manager).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.beta", delete.getDataString());
		Adapter before = manager.installedList.getAdapter();
		shadowOf(app.getPackageManager()).removePackage("com.example.beta");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.beta")));
		waitFor(() -> manager.installedList.getAdapter() != before);
		assertEquals(2, manager.installedList.getAdapter().getCount());
		assertEquals("Installed (2)", manager.installedButton.getText().toString());
		View alert = manager.dialog.findViewById(R.id.size_txt).getRootView();
		assertEquals("20KB", ((TextView) alert.findViewById(R.id.size_txt)).getText().toString());
		assertEquals("20KB", ((TextView) alert.findViewById(R.id.percent_saved_space)).getText().toString());
		assertEquals("2 apps installed", ((TextView) alert.findViewById(R.id.installed_apps_txt_alert)).getText().toString());
		click(alert, R.id.details);
		assertFalse(manager.dialog.isShowing());
		assertFalse(manager.isFinishing());
	}

	@Test
	public void packageChangesAndRestoreRules() throws Exception {
		final AppManager manager = openAppManager();
		// another app's install does not reload and leaves the Installed tab working
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
		shadowOf(Looper.getMainLooper()).idle();
		manager.installedButton.performClick();
		assertTrue(manager.getTitle().toString().contains("(40KB)"));
		// restore: an installed package is refused, an uninstalled one goes to the package installer
		new FileOutputStream(new File(backup, "Alpha.apk")).close();
		new FileOutputStream(new File(backup, "Gone.apk")).close();
		Adapter before = manager.archivedHelper;
		app.sendBroadcast(new Intent("refresh_action"));
		waitFor(() -> manager.archivedHelper != before);
		click(row(manager.archivedList, "Alpha"), R.id.restore_btn);
		assertEquals("This app is already installed.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(manager).getNextStartedActivity());
		click(row(manager.archivedList, "com.example.gone"), R.id.restore_btn);
		Intent view = shadowOf(manager).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(backup, "Gone.apk")), view.getData());
		// the space-freed dialog's Cancel closes the app manager
		AppManager.pendingPackage = "com.example.alpha";
		shadowOf(app.getPackageManager()).removePackage("com.example.alpha");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.alpha")));
		waitFor(() -> manager.dialog != null && manager.dialog.isShowing());
		click(manager.dialog.findViewById(R.id.cancel), R.id.cancel);
		assertTrue(manager.isFinishing());
	}

	private AppExclutionManager openExclusions(List<Runnable> held) throws Exception {
		ApplicationSetting settings = Robolectric.buildActivity(ApplicationSetting.class).setup().get();
		settings.findViewById(R.id.settingtab_ignorelist).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		ShadowPausedAsyncTask.overrideExecutor(held == null ? null : held::add);
		exclusionController = Robolectric.buildActivity(AppExclutionManager.class, intent).setup();
		final AppExclutionManager screen = exclusionController.get();
		if (held == null) waitFor(() -> screen.appList.getAdapter() != null);
		return screen;
	}

	private ActivityController<AppExclutionManager> exclusionController;

	@Test
	public void tickedExclusionIsSavedOnLeaving() throws Exception {
		AppExclutionManager screen = openExclusions(null);
		assertEquals(2, screen.appList.getAdapter().getCount()); // user apps other than the cleaner
		assertTrue(screen.getTitle().toString().contains("Exclusion (2)"));
		((CheckBox) row(screen.appList, "Beta").findViewById(R.id.exclude_check)).performClick();
		exclusionController.pause().stop().destroy();
		ArrayList excluded = SystemTools.getExclusionList(app);
		assertTrue(excluded.contains("com.example.beta"));
		assertFalse(excluded.contains("com.example.alpha"));
	}

	@Test
	public void exclusionListRules() throws Exception {
		AppExclutionManager screen = openExclusions(null);
		((CheckBox) row(screen.appList, "Alpha").findViewById(R.id.exclude_check)).performClick();
		exclusionController.pause().stop().destroy();
		// leaving before the list has loaded keeps the saved choices
		List<Runnable> held = new ArrayList<Runnable>();
		openExclusions(held);
		exclusionController.pause().stop().destroy();
		assertTrue(SystemTools.getExclusionList(app).contains("com.example.alpha"));
		// reopening shows the tick; an uninstalled app drops out of the list
		screen = openExclusions(null);
		assertTrue(((CheckBox) row(screen.appList, "Alpha").findViewById(R.id.exclude_check)).isChecked());
		shadowOf(app.getPackageManager()).removePackage("com.example.alpha");
		assertFalse(SystemTools.getExclusionList(app).contains("com.example.alpha"));
	}
}
