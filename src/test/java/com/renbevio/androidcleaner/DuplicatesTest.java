package com.renbevio.androidcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DuplicatesTest {

	// a noisy JPEG of 8x8 grey tiles (pattern from tiles, noise from noise) written where its MediaStore row says
	static File photo(String folder, String name, long tiles, long noise) throws Exception {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		row.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
		Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		Cursor c = cr.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File file = new File(c.getString(0));
		c.close();
		Random t = new Random(tiles), n = new Random(noise);
		int[] grey = new int[64];
		for (int i = 0; i < 64; i++) grey[i] = 30 + t.nextInt(196);
		int[] px = new int[400 * 400];
		for (int y = 0; y < 400; y++)
			for (int x = 0; x < 400; x++) {
				int v = Math.max(0, Math.min(255, grey[(y / 50) * 8 + x / 50] + n.nextInt(49) - 24));
				px[y * 400 + x] = 0xFF000000 | (v << 16) | (v << 8) | v;
			}
		Bitmap bmp = Bitmap.createBitmap(px, 400, 400, Bitmap.Config.ARGB_8888);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		row = new ContentValues();
		row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(file.getParent().toLowerCase().hashCode()));
		row.put(MediaStore.Images.Media.SIZE, file.length());
		cr.update(uri, row, null, null);
		assertTrue(file.length() > 40 * 1024);
		return file;
	}

	static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.call());
	}

	@Test
	public void explore() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File a1 = photo("Pictures/Trip", "a1.jpg", 1, 11), a2 = photo("Pictures/Trip", "a2.jpg", 1, 12);
		File b1 = photo("Pictures/Trip", "b1.jpg", 2, 21), b2 = photo("Pictures/Trip", "b2.jpg", 2, 22);
		File c = photo("Pictures/Trip", "c.jpg", 3, 31);
		System.out.println("sizes " + a1.length() + " " + a2.length() + " " + b1.length() + " " + c.length() + " " + a1);
		final ImageDuplicate screen = Robolectric.buildActivity(ImageDuplicate.class, new Intent(app, ImageDuplicate.class)).setup().get();
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(options).clickOnItem(2);
		options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("chosenDir", a1.getParent()));
		waitFor(() -> screen.scanFinished);
		System.out.println(screen.duplicateCountText.getText() + " | " + screen.markedCountText.getText());
		for (ImageHash h : screen.markerHelper.hashesById.values())
			System.out.println(h.path + " score " + h.score + " group " + h.hashLength + " checked " + h.checked);
		System.out.println("grid children " + screen.gridView.getChildCount());
	}
}
