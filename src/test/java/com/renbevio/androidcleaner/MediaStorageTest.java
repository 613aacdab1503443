package com.renbevio.androidcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.systemoptimizer.wrapper.FileEntry2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

// Storage and media manager: the overview, the WhatsApp screen, reviewing and deleting files
@RunWith(RobolectricTestRunner.class)
public class MediaStorageTest {
	private static final long MB = 1024 * 1024;
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	private final File ext = Environment.getExternalStorageDirectory();
	private long dateTaken = 1000000;
	private ActivityController<StorageMediaManager> overview;

	// Robolectric's media provider answers a kind's collection (images, audio, video) with the rows of
	// every kind; a device's answers with that kind's rows only
	@Before
	public void mediaProviderAnswersByKind() {
		final ContentProvider fake = ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
				List<String> path = uri.getPathSegments();
				if (selection == null && path.size() == 3) {
					selection = "mime_type LIKE '" + path.get(1).replace("images", "image") + "/%'";
				}
				return fake.query(uri, projection, selection, args, sort);
			}
			public String getType(Uri uri) { return fake.getType(uri); }
			public Uri insert(Uri uri, ContentValues values) { return fake.insert(uri, values); }
			public int delete(Uri uri, String selection, String[] args) { return fake.delete(uri, selection, args); }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return fake.update(uri, values, selection, args); }
		});
	}

	@Test
	public void overviewCountsTheFilesOfEachKind() throws Exception {
		installApp("com.whatsapp");
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/", "p1.jpg", 1024);
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/", "p2.jpg", 2048);
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/", "p3.jpg", 6 * MB);
		media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/", "s1.mp3", 3072);
		media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/", "s2.mp3", 5120);
		media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/", "v1.mp4", 4096);
		media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/", "v2.mp4", 12 * MB);
		file("Documents/report.pdf", 2048);
		file("Documents/notes.txt", 1024);
		file("Download/setup.apk", 10240);
		file("Download/archive.zip", 20480);

		StorageMediaManager screen = openOverview(R.id.storage_boost_linear);
		assertEquals("3 files (6.0 MB)", text(screen, R.id.pictursize));
		assertEquals("2 files (8.0 KB)", text(screen, R.id.musicsize));
		assertEquals("2 files (12.0 MB)", text(screen, R.id.videosize));
		assertEquals("2 files (3.0 KB)", text(screen, R.id.documentsize));
		assertEquals("1 file (12.0 MB)", text(screen, R.id.bigfilesize));
		assertEquals("2 files (30.0 KB)", text(screen, R.id.downloadedfilesize));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.whatsapp).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.wechat).getVisibility());
	}

	@Test
	public void whatsAppAndWeChatScreensShowTheirMedia() throws Exception {
		installApp("com.whatsapp");
		installApp("com.tencent.mm");
		file("tencent/MicroMsg/0a1b/image2/wx.jpg", 4096);
		file("tencent/MicroMsg/0a1b/avatar/me.jpg", 1024);
		file("WhatsApp/Media/WhatsApp Images/IMG-1.jpg", 1024);
		file("WhatsApp/Media/WhatsApp Images/IMG-2.jpg", 1024);
		file("WhatsApp/Media/WhatsApp Audio/AUD-1.mp3", 512);
		file("WhatsApp/Media/WhatsApp Video/VID-1.mp4", 2048);

		StorageMediaManager screen = openOverview(R.id.storage_boost_btn);
		Activity weChat = open(screen, R.id.wechat_linear);
		assertEquals(WeChatManager.class, weChat.getClass());
		assertEquals("1 file (4KB)", text(weChat, R.id.pictursize));  // not the avatar
		Activity whatsApp = open(screen, R.id.whatsapp_linear);
		assertEquals(WhatsAppManager.class, whatsApp.getClass());
		assertEquals("2 files (2KB)", text(whatsApp, R.id.pictursize));
		assertEquals("1 file (512Bytes)", text(whatsApp, R.id.musicsize));
		assertEquals("1 file (2KB)", text(whatsApp, R.id.videosize));
		MediaContentActivity pictures = (MediaContentActivity) open(whatsApp, R.id.picture_linear_junk);
		assertEquals(2, ((GridView) pictures.findViewById(R.id.media_grid)).getCount());
	}

	@Test
	public void tickingTwoPicturesAndDeletingRemovesJustThose() throws Exception {
		File small1 = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/", "a.jpg", 1024);
		File small2 = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/", "b.jpg", 2048);
		File big = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/", "c.jpg", 6 * MB);
		StorageMediaManager screen = openOverview(R.id.storage_detail);
		assertEquals("3 files (6.0 MB)", text(screen, R.id.pictursize));
		MediaContentActivity pictures = (MediaContentActivity) open(screen, R.id.picture_linear_junk);
		GridView grid = (GridView) pictures.findViewById(R.id.media_grid);
		for (int i = 0; i < 3; i++) {
			if (((FileEntry2) pictures.groupItems.get(i)).size < MB) {
				checkBoxOf(grid, i).performClick();
			}
		}
		assertEquals("2 files (3KB)", text(pictures, R.id.delete_summary));
		// the thumbnails of the small pictures (cells 0 and 1) are shown
		waitFor(() -> imageOf(grid, 0) instanceof BitmapDrawable && imageOf(grid, 1) instanceof BitmapDrawable);

		// long press (down, hold, up): the file's details, and no tick
		View bigBox = checkBoxOf(grid, pictures.groupItems.indexOf(findEntry(pictures, big)));
		bigBox.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		bigBox.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.textspacefree).contains(big.getPath()));
		ShadowDialog.getLatestDialog().findViewById(R.id.details).performClick();
		assertEquals("2 files (3KB)", text(pictures, R.id.delete_summary));

		pictures.findViewById(R.id.delete_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		waitFor(() -> text(ShadowDialog.getLatestDialog(), R.id.size_txt) != null);
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("3KB ", text(result, R.id.size_txt));
		assertFalse(small1.exists());
		assertFalse(small2.exists());
		assertTrue(big.exists());
		assertEquals(1, grid.getCount());
		idle();
		// the cell now holding the big picture shows no thumbnail of a deleted one
		assertFalse(imageOf(grid, 0) instanceof BitmapDrawable);
		result.findViewById(R.id.details).performClick();
		assertFalse(pictures.isFinishing());

		overview.pause().resume();
		assertEquals("1 file (6.0 MB)", text(screen, R.id.pictursize));
	}

	// How the scan sorts files into kinds: by the media store and by extension
	@Test
	public void filesAreSortedIntoKinds() throws Exception {
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/", "kept.jpg", 1024);
		// a row the media scanner left for a file that is gone
		Uri stale = insertRow(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/", "gone.jpg", 4096);
		assertTrue(stale != null);
		file("Documents/a.pdf", 1024);
		file("Documents/B.DOCX", 1024);
		file("Documents/c.zip", 1024);
		file("Documents/README", 1024);
		file(".hidden/d.pdf", 1024);
		file("Download/e.txt", 1024);
		file("Download/sub/f.mp3", 2048);

		StorageMediaManager screen = openOverview(R.id.storage_boost_linear);
		assertEquals("1 file (1.0 KB)", text(screen, R.id.pictursize));
		assertEquals("3 files (3.0 KB)", text(screen, R.id.documentsize));
		assertEquals("2 files (3.0 KB)", text(screen, R.id.downloadedfilesize));
		assertEquals("0 file (0 KB)", text(screen, R.id.musicsize));
	}

	// Big files are those of 10 MB and over, listed largest first; the filter keeps the top N of a kind
	@Test
	public void bigFilesListAndFilter() throws Exception {
		File ten = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/", "ten.mp4", 10 * MB);
		file("Download/almost.bin", 10 * MB - 1);
		File huge = file("Download/huge.zip", 15 * MB);
		media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/", "long.mp3", 11 * MB);
		media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/", "longer.mp3", 12 * MB);

		StorageMediaManager screen = openOverview(R.id.storage_boost_linear);
		assertEquals("4 files (48.0 MB)", text(screen, R.id.bigfilesize));
		MediaContentActivity big = (MediaContentActivity) open(screen, R.id.bigfiles_linear);
		ListView list = (ListView) big.findViewById(R.id.media_list);
		assertEquals("huge.zip longer.mp3 long.mp3 ten.mp4 ", names(list));

		filter(big, 2, 1);  // Music, 5
		assertEquals("longer.mp3 long.mp3 ", names(list));

		filter(big, 1, 1);  // Pictures, 5: none
		assertEquals(big.getString(R.string.filenotfound), ShadowToast.getTextOfLatestToast());
		filter(big, 3, 0);  // Videos, all
		assertEquals("ten.mp4 ", names(list));

		// tick the one shown and delete it
		list.getChildAt(0).findViewById(R.id.file_check).performClick();
		assertEquals("1 file (10MB)", text(big, R.id.delete_summary_bottom));
		big.findViewById(R.id.delete_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		waitFor(() -> text(ShadowDialog.getLatestDialog(), R.id.size_txt) != null);
		assertEquals("10MB ", text(ShadowDialog.getLatestDialog(), R.id.size_txt));
		assertFalse(ten.exists());
		assertTrue(huge.exists());
		ShadowDialog.getLatestDialog().findViewById(R.id.details).performClick();
		assertTrue(big.isFinishing());  // nothing left shown
		overview.pause().resume();
		assertEquals("3 files (38.0 MB)", text(screen, R.id.bigfilesize));
		assertEquals("0 file (0 KB)", text(screen, R.id.videosize));  // gone from its own kind too
	}

	// The delete task started with no arguments deletes the ticked picture and shows what it freed
	@Test
	public void deleteTaskStartedWithNoArgumentsRuns() throws Exception {
		File pic = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/", "a.jpg", 1024);
		MediaContentActivity pictures = (MediaContentActivity) open(openOverview(R.id.storage_detail), R.id.picture_linear_junk);
		checkBoxOf((GridView) pictures.findViewById(R.id.media_grid), 0).performClick();
		new RecoverStorageTask(pictures).execute();
		waitFor(() -> text(ShadowDialog.getLatestDialog(), R.id.size_txt) != null);
		assertFalse(pic.exists());
	}

	// A thumbnail asked for with no path shows no picture
	@Test
	public void aThumbnailWithNoPathShowsNone() {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		view.setImageResource(R.drawable.image_file);
		new com.renbevio.cleaner.ImageLoader().display(view.getContext(), null, view, false);
		assertEquals(null, view.getDrawable());
	}

	// Chooses a kind and a number of files in the filter dialog
	private static void filter(MediaContentActivity screen, int kind, int count) {
		screen.findViewById(R.id.filter_button).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		((Spinner) filter.findViewById(R.id.media_spinner)).setSelection(kind);
		((Spinner) filter.findViewById(R.id.count_spinner)).setSelection(count);
		filter.findViewById(R.id.filter_ok).performClick();
		idle();
	}

	private StorageMediaManager openOverview(int tile) throws Exception {
		Activity dashboard = Robolectric.buildActivity(SliderMenu.class).setup().get();
		idle();
		dashboard.findViewById(tile).performClick();
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		overview = Robolectric.buildActivity(StorageMediaManager.class, intent).setup();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		return overview.get();
	}

	// Clicks a row and starts the activity it asks for
	private static Activity open(Activity from, int row) throws Exception {
		from.findViewById(row).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		idle();
		return next;
	}

	private static FileEntry2 findEntry(MediaContentActivity screen, File file) {
		for (Object o : screen.groupItems) {
			if (((FileEntry2) o).path.equals(file.getPath())) {
				return (FileEntry2) o;
			}
		}
		return null;
	}

	private static String names(ListView list) {
		String names = "";
		for (int i = 0; i < list.getCount(); i++) {
			// without the number the media provider adds to a name
			names += ((FileEntry2) list.getItemAtPosition(i)).name.replaceAll("-(-)?\\d+\\.", ".") + " ";
		}
		return names;
	}

	// (the adapter gives a cell's views the position as their id)
	private static Object imageOf(GridView grid, int cell) {
		return ((ImageView) ((ViewGroup) grid.getChildAt(cell)).getChildAt(0)).getDrawable();
	}

	private static View checkBoxOf(GridView grid, int cell) {
		return ((ViewGroup) grid.getChildAt(cell)).getChildAt(1);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		TextView view = dialog == null ? null : (TextView) dialog.findViewById(id);
		return view == null || view.getText().length() == 0 ? null : view.getText().toString();
	}

	private static void installApp(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private Uri insertRow(Uri table, String dir, String name, long size) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
		values.put(MediaStore.MediaColumns.SIZE, size);
		values.put(MediaStore.MediaColumns.DATE_TAKEN, dateTaken--);  // newest first: the order inserted
		return resolver.insert(table, values);
	}

	// A media file and the row a device's media scanner holds for it (the provider names the file)
	private File media(Uri table, String dir, String name, long size) throws Exception {
		Cursor c = resolver.query(insertRow(table, dir, name, size), new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		c.moveToFirst();
		File f = new File(c.getString(0));
		c.close();
		return create(f, size);
	}

	private File file(String path, long size) throws Exception {
		return create(new File(ext, path), size);
	}

	private static File create(File f, long size) throws Exception {
		f.getParentFile().mkdirs();
		RandomAccessFile r = new RandomAccessFile(f, "rw");
		r.setLength(size);
		r.close();
		return f;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		idle();
		assertTrue(condition.getAsBoolean());
	}
}
