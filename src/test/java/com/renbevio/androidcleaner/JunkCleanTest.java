package com.renbevio.androidcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.CleanerResult;
import com.android.systemoptimizer.wrapper.FileEntry2;
import com.android.systemoptimizer.wrapper.JunkCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {
	static final long DAY = 24L * 3600 * 1000;
	File root = Environment.getExternalStorageDirectory();

	File file(String path, long size) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		raf.setLength(size);
		raf.close();
		return f;
	}

	File dir(String path) {
		File d = new File(root, path);
		d.mkdirs();
		return d;
	}

	void installApp(String pkg, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.name = label;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.call());
	}

	// Opens JunkFile as the dashboard's junk tile does (or with the intent the tile builds) and waits for the scan's summary
	JunkFile openJunkFile(boolean viaTile) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JunkFile.class);
		if (viaTile) {
			Activity menu = Robolectric.buildActivity(SliderMenu.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			menu.findViewById(R.id.junk_linear).performClick();
			intent = shadowOf(menu).getNextStartedActivity();
		}
		final JunkFile junk = Robolectric.buildActivity(JunkFile.class, intent).setup().get();
		waitFor(() -> !junk.scanThread.isAlive() && junk.tempInfoText.getText().length() > 0);
		return junk;
	}

	void old(String path) {
		new File(root, path).setLastModified(System.currentTimeMillis() - 100 * DAY);
	}

	static String names(List<?> entries) {
		TreeMap<String, Object> found = new TreeMap<String, Object>();
		for (Object e : entries)
			if (e instanceof JunkCategory)
				found.put(((JunkCategory) e).name, names(((JunkCategory) e).items));
			else
				found.put(((FileEntry2) e).name, ((FileEntry2) e).checked);
		return found.toString();
	}

	void clean(JunkFile junk, long saved) throws Exception {
		junk.findViewById(R.id.cleanbutton_junk).performClick();
		savedSpaceShown(saved);
	}

	// Waits for the clean's result dialog and checks the space it says was freed
	static void savedSpaceShown(long saved) throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.size_txt) != null);
		assertEquals(SystemTools.formatSize(saved), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.size_txt)).getText().toString().trim());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// Finds the list row showing the name and clicks the view with the id inside it
	static void clickInRow(Activity a, String name, int id) {
		ListView list = (ListView) a.findViewById(R.id.junk_detail_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.file_name)).getText().toString().startsWith(name)) {
				if (id != 0)
					row.findViewById(id).performClick();
				else if (!row.performClick())
					list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	// Starts the activity the screen asked for, lets the action act on it, presses Back and hands the result back
	static <T extends Activity> void child(Activity parent, Class<T> type, Consumer<T> action) {
		Intent request = shadowOf(parent).getNextStartedActivity();
		assertEquals(type.getName(), request.getComponent().getClassName());
		T child = Robolectric.buildActivity(type, request).setup().get();
		action.accept(child);
		child.onBackPressed();
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void scanUntickCleanShowsSavedSpace() throws Exception {
		installApp("com.example.cacheapp", "Cache App");
		File tmp1 = file("Download/one.tmp", 1000);
		File tmp2 = file("Download/two.tmp", 2000);
		File log1 = file("Download/app.log", 3000);
		File log2 = file("Documents/x.log", 4000);
		File empty1 = dir("Download/emptyA");
		File empty2 = dir("Download/emptyB");
		File cache1 = file("Android/data/com.example.cacheapp/cache/c1.bin", 5000);
		File cache2 = file("Android/data/com.example.cacheapp/cache/img/c2.bin", 6000);
		File big = file("Movies/big.mp4", 12L * 1024 * 1024);
		File apk1 = file("Download/old1.apk", 7000);
		File apk2 = file("Download/old2.apk", 8000);
		File unused = file("OldStuff/notes.txt", 9000);
		old("OldStuff");

		final JunkFile junk = openJunkFile(true);
		// ticked at first: temp files 1000+2000+3000+4000 and the app cache 5000+6000
		assertEquals(SystemTools.formatSize(21000), text(junk, R.id.memory_txt_junk));
		assertEquals(SystemTools.formatSize(10000), text(junk, R.id.temp_info_junk));
		assertEquals(SystemTools.formatSize(11000), text(junk, R.id.externalcache_info_junk));
		assertEquals(SystemTools.formatSize(12L * 1024 * 1024), text(junk, R.id.biggest_junk));
		assertEquals(SystemTools.formatSize(15000), text(junk, R.id.apkfile_info_junk));
		assertEquals(SystemTools.formatSize(9000), text(junk, R.id.unusedfolder_info_junk));

		// Temp row -> category list -> "Tmp Files" -> untick two.tmp
		junk.findViewById(R.id.temofile_linear_junk).performClick();
		child(junk, JunkCategoryList.class, list -> {
			clickInRow(list, "Tmp Files", 0);
			child(list, JunkDetail.class, detail -> clickInRow(detail, "two.tmp", R.id.check));
		});
		assertEquals(SystemTools.formatSize(19000), text(junk, R.id.memory_txt_junk));
		// APK row -> tick old1.apk
		junk.findViewById(R.id.apkfile_linear_junk).performClick();
		child(junk, JunkDetail.class, detail -> clickInRow(detail, "old1.apk", R.id.check));
		assertEquals(SystemTools.formatSize(26000), text(junk, R.id.memory_txt_junk));

		clean(junk, 26000);

		for (File gone : new File[] { tmp1, log1, log2, empty1, empty2, cache1, cache2, apk1 })
			assertFalse(gone.getPath(), gone.exists());
		for (File kept : new File[] { tmp2, big, apk2, unused, cache2.getParentFile() })
			assertTrue(kept.getPath(), kept.exists());

		ShadowDialog.getLatestDialog().findViewById(R.id.details).performClick();
		assertTrue(junk.isFinishing());
	}

	@Test
	public void scanSortsFilesIntoCategories() throws Exception {
		installApp("com.example.keeper", "Keeper");
		file("Download/a.tmp", 100);
		file("Download/b.temp", 200);
		file("Download/c.log", 300);
		file("Download/d.xlog", 400);
		file("DCIM/.thumbnails/t1.jpg", 500);
		file("Download/e.TMP", 600);
		file("Download/tmp.txt", 700);
		dir("Download/emptyDir");
		dir("Android/data/com.example.keeper/files");
		file("Download/ten.bin", 10485760);
		file("Download/eleven.bin", 10485761);
		file("Download/x.apk", 800);
		file("Android/data/com.example.keeper/cache/k.bin", 900);
		file("Android/data/com.example.gone/cache/g.bin", 1000);
		for (String folder : new String[] { "OldStuff", "Old_Stuff", "NewStuff", "Keeper", "Music" })
			file(folder + "/n.txt", 100);
		for (String folder : new String[] { "OldStuff", "Old_Stuff", "Keeper", "Music" })
			old(folder);

		JunkFile junk = openJunkFile(false);
		// temp files are ticked, by extension (case-sensitive), thumbnails under DCIM, empty folders outside Android/data
		assertEquals("{.thumbnails={t1.jpg=true}, Empty Folders={emptyDir=true}, Log Files={c.log=true}, Temp Files={b.temp=true}, "
				+ "Tmp Files={a.tmp=true}, XLog Files={d.xlog=true}}", names(junk.tempFileCategories));
		// one category per installed app holding files in its external cache
		assertEquals("{Keeper={k.bin=true}}", names(junk.externalCacheCategories));
		// over 10 MB, unticked; every APK, unticked
		assertEquals("{eleven.bin=false}", names(junk.biggestFiles));
		assertEquals("{x.apk=false}", names(junk.obsoleteApks));
		// old top-level folder with a plain CamelCase name, not an app's or a system folder, unticked
		assertEquals("{OldStuff=false}", names(junk.unusedFolders));
		// the platform no longer lets apps clear browser history
		assertEquals(View.GONE, junk.findViewById(R.id.browser_linear_junk).getVisibility());
	}

	@Test
	public void cleanDeletesTickedFilesOnceAndKeepsTheStorageRoot() throws Exception {
		File apk = file("huge.apk", 11L * 1024 * 1024);
		File notes = file("OldStuff/notes.txt", 9000);
		file("OldStuff/sub/more.txt", 1000);
		File emptyParent = dir("a/b").getParentFile();
		old("OldStuff");

		JunkFile junk = openJunkFile(false);
		junk.findViewById(R.id.apkfile_select_all).performClick();
		junk.findViewById(R.id.junkbigfile_select_all).performClick();
		junk.findViewById(R.id.unusedfolder_select_all).performClick();
		// the APK over 10 MB is in both rows and deleted once
		clean(junk, 11L * 1024 * 1024 + 10000);
		assertFalse(apk.exists());
		assertFalse(notes.getParentFile().exists());
		assertFalse(emptyParent.exists());
		assertTrue(root.exists());
	}

	@Test
	public void choicesInTheListsReachTheTotals() throws Exception {
		file("Download/one.tmp", 1000);
		file("Download/two.tmp", 2000);
		file("Download/app.log", 3000);
		file("OldStuff/notes.txt", 9000);
		file("OldStuff/deep/d.txt", 1000);
		old("OldStuff");

		JunkFile junk = openJunkFile(false);
		junk.findViewById(R.id.junktemp_select_all).performClick();
		assertEquals("0KB", text(junk, R.id.memory_txt_junk));
		junk.findViewById(R.id.junktemp_select_all).performClick();
		assertEquals(SystemTools.formatSize(6000), text(junk, R.id.memory_txt_junk));

		junk.findViewById(R.id.temofile_linear_junk).performClick();
		child(junk, JunkCategoryList.class, list -> {
			clickInRow(list, "Tmp Files", 0);
			child(list, JunkDetail.class, detail -> clickInRow(detail, "one.tmp", R.id.check));
			assertEquals("Temporary Files " + SystemTools.formatSize(5000), text(list, R.id.total_info));
			// the category's own tick: part -> none -> all
			clickInRow(list, "Tmp Files", R.id.check);
			clickInRow(list, "Tmp Files", R.id.check);
			clickInRow(list, "Log Files", 0);
			child(list, JunkDetail.class, detail -> {});
			assertEquals("Temporary Files " + SystemTools.formatSize(6000), text(list, R.id.total_info));
			// select all after a part choice
			clickInRow(list, "Tmp Files", 0);
			child(list, JunkDetail.class, detail -> clickInRow(detail, "two.tmp", R.id.check));
			list.findViewById(R.id.select_all).performClick();
			clickInRow(list, "Log Files", 0);
			child(list, JunkDetail.class, detail -> {});
			assertEquals("Temporary Files " + SystemTools.formatSize(6000), text(list, R.id.total_info));
		});
		assertEquals(SystemTools.formatSize(6000), text(junk, R.id.memory_txt_junk));

		// an unused folder's row opens its contents with their sizes
		junk.findViewById(R.id.unusedfolder_linear_junk).performClick();
		child(junk, JunkDetail.class, detail -> {
			clickInRow(detail, "OldStuff", 0);
			Intent open = shadowOf(detail).getNextStartedActivity();
			UnUsedFolderDetail folder = Robolectric.buildActivity(UnUsedFolderDetail.class, open).setup().get();
			assertEquals("OldStuff: " + SystemTools.formatFileSize(folder, 10000), text(folder, R.id.total_info));
			ListView rows = (ListView) folder.findViewById(R.id.junk_detail_list);
			TreeMap<String, String> shown = new TreeMap<String, String>();
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				View row = rows.getAdapter().getView(i, null, rows);
				shown.put(((TextView) row.findViewById(R.id.file_name)).getText().toString(), ((TextView) row.findViewById(R.id.file_size)).getText().toString());
			}
			assertEquals("{deep=" + SystemTools.formatFileSize(folder, 1000) + ", notes.txt=" + SystemTools.formatFileSize(folder, 9000) + "}", shown.toString());
		});
	}

	// a category or file list handed in the intent: the choice made there reaches the cleaner's result on Back
	@Test
	public void listsHandedInTheIntentGoBackThroughTheResult() throws Exception {
		JunkCategory tmp = new JunkCategory();
		tmp.name = "Tmp Files";
		tmp.items.add(new FileEntry2("a.tmp", new File(root, "a.tmp").getPath(), "tmp", true, 1000));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JunkCategoryList.class);
		JunkCategoryList list = Robolectric.buildActivity(JunkCategoryList.class, intent.putExtra("junk_details", new ArrayList<Object>(Arrays.asList(tmp)))).setup().get();
		clickInRow(list, "Tmp Files", 0);
		child(list, JunkDetail.class, detail -> clickInRow(detail, "a.tmp", R.id.check));
		list.onBackPressed();
		assertEquals("{Tmp Files={a.tmp=false}}", names(CleanerResult.getInstance().categories));

		intent = new Intent(RuntimeEnvironment.getApplication(), JunkDetail.class).putExtra("junk_details", tmp.items).putExtra("Junkcatheader", "Tmp Files size ");
		JunkDetail detail = Robolectric.buildActivity(JunkDetail.class, intent).setup().get();
		clickInRow(detail, "a.tmp", R.id.check);
		detail.onBackPressed();
		assertEquals("{a.tmp=true}", names(CleanerResult.getInstance().items));
	}

	// with the app-lock installed its folders are not unused, with the office suite installed too
	@Test
	public void foldersOfInstalledAppsAreNotUnused() throws Exception {
		installApp("com.domobile.applock", "AppLock");
		for (String folder : new String[] { "domobileBackup", "OldStuff", "x.dom0o7b1i1le" }) {
			file(folder + "/n.txt", 100);
			old(folder);
		}
		assertEquals("{OldStuff=false}", names(openJunkFile(false).unusedFolders));
		installApp("cn.wps.moffice_eng", "WPS Office");
		assertEquals("{OldStuff=false}", names(openJunkFile(false).unusedFolders));
	}

	// The storage roots as a phone's environment names them: surefire's storage-roots run sets EXTERNAL_STORAGE and SECONDARY_STORAGE
	@RunWith(RobolectricTestRunner.class)
	public static class StorageRoots {
		@Test
		public void categoryOnTwoRootsCountsEachFileOnceAndTheCleanStopsAtEachRoot() throws Exception {
			JunkCleanTest on = new JunkCleanTest();
			File a = on.root = new File(System.getenv("EXTERNAL_STORAGE"));
			on.file("Download/a.log", 2000);
			on.dir("Download/gone");
			File b = on.root = new File(System.getenv("SECONDARY_STORAGE"));
			on.file("b.log", 3000);

			JunkFile junk = on.openJunkFile(false);
			assertEquals("{Empty Folders={gone=true}, Log Files={a.log=true, b.log=true}}", names(junk.tempFileCategories));
			assertEquals(SystemTools.formatSize(5000), text(junk, R.id.temp_info_junk));
			// with two roots the clean first asks for the card's folder
			junk.findViewById(R.id.cleanbutton_junk).performClick();
			waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.give_permission) != null);
			ShadowDialog.getLatestDialog().findViewById(R.id.give_permission).performClick();
			shadowOf(junk).receiveResult(shadowOf(junk).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:")));
			savedSpaceShown(5000);
			assertFalse(new File(a, "Download").exists());
			assertTrue(a.exists() && b.exists());
		}
	}
}
