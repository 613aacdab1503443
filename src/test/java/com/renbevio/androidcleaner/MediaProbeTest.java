package com.renbevio.androidcleaner;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import java.io.File;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaProbeTest {
	@Test
	public void probe() throws Exception {
		File ext = Environment.getExternalStorageDirectory();
		System.out.println("EXT " + ext + " parent list " + Arrays.toString(ext.getParentFile().list()));
		System.out.println("DL " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
		System.out.println("ENV " + System.getenv("EXTERNAL_STORAGE") + " " + System.getenv("SECONDARY_STORAGE"));
		ext.mkdirs();
		File f = new File(ext, "DCIM/a.jpg"); f.getParentFile().mkdirs(); new java.io.FileOutputStream(f).write(new byte[100]);
		ContentValues v = new ContentValues();
		v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
		v.put(MediaStore.MediaColumns.SIZE, 100L);
		try {
		System.out.println("INS " + RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
		} catch (Throwable t) { t.printStackTrace(System.out); }
		try {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"*"}, null, null, "datetaken DESC");
		System.out.println("Q " + c + " " + (c == null ? -1 : c.getCount()) + " " + (c == null ? "" : Arrays.toString(c.getColumnNames())));
		if (c != null && c.moveToFirst()) System.out.println("ROW " + c.getString(c.getColumnIndex("_data")) + " size=" + c.getString(c.getColumnIndex("_size")) + " int=" + c.getInt(c.getColumnIndex("_data")));
		} catch (Throwable t) { t.printStackTrace(System.out); }
		try {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"*"}, null, null, null);
		System.out.println("QA " + c + " " + (c == null ? -1 : c.getCount()));
		} catch (Throwable t) { t.printStackTrace(System.out); }
		try {
		System.out.println("DEL " + RuntimeEnvironment.getApplication().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{f.getAbsolutePath()}) + " exists " + f.exists());
		} catch (Throwable t) { t.printStackTrace(System.out); }
	}
}
