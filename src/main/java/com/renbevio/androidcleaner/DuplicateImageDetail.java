/*
 * Shows one image at full size. It reads a file path from the launching intent, puts the file name
 * in the header and the full path in a text view, and loads the file through the universal image
 * loader. The same placeholder drawable is shown while loading, for an empty URI and on failure.
 */
package com.renbevio.androidcleaner;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class DuplicateImageDetail extends BaseActivity {
	private String imagePath;
	private DisplayImageOptions displayOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_pager_image);
		// The "path" extra must be present; a null path would throw at the substring call below.
		imagePath = getIntent().getStringExtra("path");
		setHeaderColor(Color.parseColor("#0049c2"));
		// Keeps the text after the last separator, e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg"; with
		// no separator, lastIndexOf is -1 and the whole path is kept.
		setHeaderTitle(imagePath.substring(
				imagePath.lastIndexOf(File.separator) + 1, imagePath.length()),
				false, "");
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		TextView pathText = (TextView) findViewById(R.id.img_path);
		pathText.setText(imagePath);
		ImageView imageView = (ImageView) findViewById(R.id.image);
		ImageLoader.getInstance().displayImage("file://" + imagePath,
				imageView, displayOptions, new ImageLoadListenerAdapter(this),
				new ImageLoadProgressListener(this));

	}
}
