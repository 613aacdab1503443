package com.renbevio.androidcleaner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.systemoptimizer.util.BatteryPrefs;
import com.android.systemoptimizer.utils.SystemTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

// The duplicate-photo finder (ImageDuplicate) on photos with real pixels
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DuplicatesTest {
	static final String FOLDER = "Pictures/Trip";

	// a noisy 400x400 JPEG of 8x8 grey tiles (pattern from tiles, noise from noise; changed=true inverts the
	// top-left 2x2 tiles), written where its MediaStore row (inserted first, as a device's scanner has it) says
	static File photo(String name, long tiles, long noise, boolean changed) throws Exception {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		row.put(MediaStore.Images.Media.RELATIVE_PATH, FOLDER);
		Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		File file = new File(data(uri, null));
		Random t = new Random(tiles), n = new Random(noise);
		int[] grey = new int[64], px = new int[400 * 400];
		for (int i = 0; i < 64; i++) grey[i] = 30 + t.nextInt(196);
		if (changed) for (int i : new int[] { 0, 1, 8, 9 }) grey[i] = 255 - grey[i];
		for (int i = 0; i < px.length; i++) {
			int v = Math.max(0, Math.min(255, grey[(i / 400 / 50) * 8 + i % 400 / 50] + n.nextInt(49) - 24));
			px[i] = 0xFF000000 | v * 0x010101;
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(px, 400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		row = new ContentValues();
		row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(file.getParent().toLowerCase().hashCode()));
		row.put(MediaStore.Images.Media.SIZE, file.length());
		cr.update(uri, row, null, null);
		assertTrue(file.length() > 40 * 1024);
		return file;
	}

	// the _data of the MediaStore row at uri (or of the row with that path), null when there is none
	static String data(Uri uri, String path) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				path == null ? null : MediaStore.Images.Media.DATA + "=?", path == null ? null : new String[] { path }, null);
		String found = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return found;
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.call());
	}

	static void click(DialogInterface dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the options dialog: "select folder", OK, DirectoryPicker (request 140) answers with the folder
	static void pickFolder(ImageDuplicate screen, File folder) {
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(options).clickOnItem(2);
		click(options, DialogInterface.BUTTON_POSITIVE);
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(DirectoryPicker.class.getName(), picker.getComponent().getClassName());
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("chosenDir", folder.getPath()));
	}

	// opened as drawer item 7 opens it, then the folder scanned
	static ImageDuplicate scan(File folder) throws Exception {
		final ImageDuplicate screen = Robolectric.buildActivity(ImageDuplicate.class,
				new Intent(RuntimeEnvironment.getApplication(), ImageDuplicate.class)).setup().get();
		pickFolder(screen, folder);
		waitFor(() -> screen.scanFinished);
		return screen;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void findsTicksAndDeletesTheCopiesInAFolder() throws Exception {
		File a1 = photo("a1.jpg", 1, 11, false), a2 = photo("a2.jpg", 1, 12, false);
		File b1 = photo("b1.jpg", 2, 21, false), b2 = photo("b2.jpg", 2, 22, false), c = photo("c.jpg", 3, 31, false);
		ImageDuplicate screen = scan(a1.getParentFile());

		assertEquals("4 duplicates found", text(screen.getWindow().getDecorView(), R.id.duplicate_count));
		ImageHash[] shown = screen.duplicateAdapter.items;
		List<String> paths = new ArrayList<String>(), ticked = new ArrayList<String>();
		long tickedSize = 0;
		for (ImageHash h : shown) {
			paths.add(h.path);
			if (h.checked) {
				ticked.add(h.path);
				tickedSize += h.fileSize;
			}
		}
		assertEquals(new HashSet<String>(Arrays.asList(a1.getPath(), a2.getPath(), b1.getPath(), b2.getPath())), new HashSet<String>(paths));
		// one group per pair; the first of each kept, the other ticked
		assertEquals(shown[0].groupNumber, shown[1].groupNumber);
		assertEquals(shown[2].groupNumber, shown[3].groupNumber);
		assertTrue((shown[0].path.contains("/a") && shown[1].path.contains("/a")) || (shown[0].path.contains("/b") && shown[1].path.contains("/b")));
		assertArrayEquals(new boolean[] { false, true, false, true }, new boolean[] { shown[0].checked, shown[1].checked, shown[2].checked, shown[3].checked });
		assertEquals("2 marked (" + SystemTools.formatSize(tickedSize) + ")", text(screen.getWindow().getDecorView(), R.id.marked_count));

		screen.findViewById(R.id.delete).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals(SystemTools.formatSize(tickedSize) + " ", text(done.getWindow().getDecorView(), R.id.size_txt));
		assertEquals("Photos deleted: 2", text(done.getWindow().getDecorView(), R.id.filecount));
		for (File f : new File[] { a1, a2, b1, b2, c }) {
			boolean gone = ticked.contains(f.getPath());
			assertEquals(f.getName(), !gone, f.exists());
			assertEquals(f.getName(), !gone, data(MediaStore.Files.getContentUri("external"), f.getPath()) != null);
		}
		// Details with no group left: the no-record view instead of the old grid
		screen.scanFinished = false;
		done.findViewById(R.id.details).performClick();
		waitFor(() -> screen.scanFinished);
		assertEquals(View.VISIBLE, screen.noRecordLayout.getVisibility());
		assertEquals(View.GONE, screen.gridView.getVisibility());
	}

	@Test
	public void hashComparesEachPixelWithItsBlockMeanAndSimilarityCountsEqualBits() throws Exception {
		ImageDuplicate screen = Robolectric.buildActivity(ImageDuplicate.class).setup().get();
		screen.scanTask = new DuplicateScanTask(screen, false, false, false, false);
		// 64 px wide black and white stripes: in every 16x16 block of the 64x64 thumbnail 8 dark then 8 bright pixels a row
		int[] px = new int[512 * 512];
		for (int i = 0; i < px.length; i++) px[i] = (i % 512) / 64 % 2 == 0 ? 0xFF000000 : 0xFFFFFFFF;
		File stripes = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stripes.png");
		FileOutputStream out = new FileOutputStream(stripes);
		Bitmap.createBitmap(px, 512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		DuplicateScanner scanner = new DuplicateScanner(screen);
		HashMap<String, File> files = new HashMap<String, File>();
		files.put(stripes.getPath(), stripes);
		scanner.computeHashes(1, files);
		ImageHash hash = scanner.hashesById.get(1);
		byte[] expected = new byte[512];
		for (int i = 1; i < 512; i += 2) expected[i] = (byte) 0xFF;
		assertArrayEquals(expected, hash.hashBytes);
		assertEquals(0x00FF00FF00FF00FFL, hash.hashWords[0]);

		// similarity = equal bits / 4096; more than 614 differing bits (or no hash) gives 0.7
		scanner.hashesById.put(2, hashWithBits(0, 0));
		scanner.hashesById.put(3, hashWithBits(0, 614));
		scanner.hashesById.put(4, hashWithBits(0, 615));
		scanner.hashesById.put(5, new ImageHash());
		assertEquals(1.0f, scanner.similarity(2, 2), 0);
		assertEquals((4096 - 614) / 4096f, scanner.similarity(2, 3), 1e-6);
		assertEquals(0.7f, scanner.similarity(2, 4), 0);
		assertEquals(0.7f, scanner.similarity(2, 5), 0);
	}

	static ImageHash hashWithBits(int from, int to) {
		ImageHash h = new ImageHash();
		h.hashWords = new long[64];
		for (int bit = from; bit < to; bit++) h.hashWords[bit / 64] |= 1L << (bit % 64);
		return h;
	}

	@Test
	public void anImageJoinsAGroupOnlyWhenSimilarEnoughToEveryMember() throws Exception {
		ImageDuplicate screen = Robolectric.buildActivity(ImageDuplicate.class).setup().get();
		screen.scanTask = new DuplicateScanTask(screen, false, false, false, false);
		DuplicateScanner scanner = new DuplicateScanner(screen);
		scanner.hashesById = new HashMap<Integer, ImageHash>();
		scanner.hashesById.put(1, hashWithBits(0, 0));
		scanner.hashesById.put(2, hashWithBits(0, 300)); // 0.93 to 1
		scanner.hashesById.put(3, hashWithBits(300, 900)); // 0.853 to 1 but 900 bits from 2
		scanner.hashesById.put(4, hashWithBits(0, 100)); // close to 1 and 2
		scanner.hashesById.put(5, hashWithBits(300, 1000)); // 0.976 to 3, 700 bits from 1
		scanner.regroupAll();
		assertEquals(2, scanner.groups.size());
		assertEquals(Arrays.asList(1, 2, 4), scanner.groups.get(0).members);
		assertEquals(Arrays.asList(3, 5), scanner.groups.get(1).members);
	}

	@Test
	public void tickingEveryPhotoOfAGroupIsRefused() throws Exception {
		File a1 = photo("a1.jpg", 1, 11, false);
		photo("a2.jpg", 1, 12, false);
		ImageDuplicate screen = scan(a1.getParentFile());
		List<CheckBox> boxes = new ArrayList<CheckBox>();
		for (int i = 0; i < screen.gridView.getChildCount(); i++) {
			View box = screen.gridView.getChildAt(i).findViewById(R.id.img_chk);
			if (box != null) boxes.add((CheckBox) box);
		}
		assertEquals(2, boxes.size());
		CheckBox kept = boxes.get(0), copy = boxes.get(1);
		assertFalse(kept.isChecked());

		kept.performClick();
		assertFalse(kept.isChecked());
		assertFalse(screen.duplicateAdapter.items[0].checked);
		assertEquals(screen.getString(R.string.all_photos_mark), ShadowToast.getTextOfLatestToast());
		assertTrue(text(screen.getWindow().getDecorView(), R.id.marked_count).startsWith("1 marked"));

		copy.performClick();
		kept.performClick();
		assertTrue(kept.isChecked());
		assertFalse(copy.isChecked());
		assertTrue(text(screen.getWindow().getDecorView(), R.id.marked_count).startsWith("1 marked"));
	}

	@Test
	public void theThresholdSettingRefiltersTheGroupsAndOnlyARescanScansAgain() throws Exception {
		File a1 = photo("a1.jpg", 1, 11, false);
		photo("a2.jpg", 1, 12, false);
		photo("b1.jpg", 2, 21, false);
		photo("b2.jpg", 2, 22, true);
		final ImageDuplicate screen = scan(a1.getParentFile());
		assertEquals("4 duplicates found", text(screen.getWindow().getDecorView(), R.id.duplicate_count));

		// settings: the seek bar spans 0.85..1.00 in hundredths; 0.95 drops the pair that differs in one block
		shadowOf(screen).clickMenuItem(R.id.settings);
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		SeekBar level = (SeekBar) settings.findViewById(R.id.level_seek);
		assertEquals(15, level.getMax());
		assertEquals(0, level.getProgress());
		settings.findViewById(R.id.default_chk).performClick();
		level.setProgress(10);
		settings.findViewById(R.id.ok).performClick();
		waitFor(() -> screen.scanFinished);
		assertEquals(0.95f, screen.similarityThreshold, 1e-6);
		assertEquals(0.95f, new BatteryPrefs(screen).getSimilarityThreshold(), 1e-6);
		assertFalse(new BatteryPrefs(screen).isUseDefault());
		assertEquals("2 duplicates found", text(screen.getWindow().getDecorView(), R.id.duplicate_count));
		assertTrue(screen.duplicateAdapter.items[0].path.contains("/a"));

		// re_scan: options, folder, settings (showing 0.95), then a full scan that finds a new copy
		photo("a3.jpg", 1, 13, false);
		shadowOf(screen).clickMenuItem(R.id.re_scan);
		pickFolder(screen, a1.getParentFile());
		settings = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(10, ((SeekBar) settings.findViewById(R.id.level_seek)).getProgress());
		settings.findViewById(R.id.ok).performClick();
		waitFor(() -> screen.scanFinished);
		assertEquals("3 duplicates found", text(screen.getWindow().getDecorView(), R.id.duplicate_count));

		// a later settings OK only re-filters what was found
		photo("a4.jpg", 1, 14, false);
		shadowOf(screen).clickMenuItem(R.id.settings);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
		waitFor(() -> screen.scanFinished);
		assertEquals("3 duplicates found", text(screen.getWindow().getDecorView(), R.id.duplicate_count));
	}
}
