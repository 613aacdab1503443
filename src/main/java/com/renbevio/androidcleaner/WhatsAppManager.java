/*
 * Screen that summarises three media categories, images, audio and video, and opens a detail list
 * for each. onCreate inflates the layout, styles the header and registers this activity on the
 * three category rows. onResume reloads each category's saved file list and writes a
 * count-and-size label under its row. onClick passes the tapped category's byte total, title and
 * MediaType index to MediaContentActivity. Counts come from the saved lists, while byte totals
 * come from MediaScanTask's static fields.
 */
package com.renbevio.androidcleaner;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.systemoptimizer.cleaner.AlarmSettings;
import com.android.systemoptimizer.utils.MediaType;
import com.android.systemoptimizer.utils.SystemTools;
import com.renbevio.cleaner.MediaScanTask;

import java.util.ArrayList;

public class WhatsAppManager extends BaseActivity implements View.OnClickListener{
	
	private TextView pictureSize;
	private TextView musicSize;
	private TextView videoSize;
	private LinearLayout audioLayout;
	private LinearLayout videoLayout;
	private LinearLayout pictureLayout;

	@Override
	public void onClick(View v) {
		// Rows are matched by identity against the stored layouts; a tap on any other view starts
		// nothing.
		Intent intent = null;
		if (v == pictureLayout) {

			intent = new Intent(this, MediaContentActivity.class);
			// Only images use a grid; the extra keys, including "Tittle" as spelled here, must
			// match what MediaContentActivity reads.
			intent.putExtra("IsGrid", true);
			intent.putExtra("TotalCategorySize", MediaScanTask.whatsAppImageBytes);
			intent.putExtra("Tittle", getResources().getString(R.string.whatsapppicture));
			intent.putExtra("Index", MediaType.WhatsAppImage.getIndex());
			startActivity(intent);

		} else if (v == audioLayout) {

			intent = new Intent(this, MediaContentActivity.class);
			intent.putExtra("IsGrid", false);
			intent.putExtra("TotalCategorySize", MediaScanTask.whatsAppAudioBytes);
			intent.putExtra("Tittle", getResources().getString(R.string.whatsappaudio));
			intent.putExtra("Index", MediaType.WhatsAppAudio.getIndex());
			startActivity(intent);

		} else if (v == videoLayout) {

			intent = new Intent(this, MediaContentActivity.class);
			intent.putExtra("IsGrid", false);
			intent.putExtra("TotalCategorySize", MediaScanTask.whatsAppVideoBytes);
			intent.putExtra("Tittle", getResources().getString(R.string.whatsappvideo));
			intent.putExtra("Index", MediaType.WhatsAppVideo.getIndex());
			startActivity(intent);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.whatsapp_media);
		setHeaderColor(Color.parseColor("#0049c2"));

		setHeaderTitle(getString(R.string.whatsappmedia), false, "");
		setBackIcon(R.drawable.back_white);
		
		pictureLayout = (LinearLayout) findViewById(R.id.picture_linear_junk);
		audioLayout = (LinearLayout) findViewById(R.id.audio_linear_junk);
		videoLayout = (LinearLayout) findViewById(R.id.video_linear_junk);
		
		pictureSize = (TextView) findViewById(R.id.pictursize);
		musicSize = (TextView) findViewById(R.id.musicsize);
		videoSize = (TextView) findViewById(R.id.videosize);

		// Listeners are attached only after all three rows have been looked up; a row id missing
		// from the layout would leave its field null and make this throw.
		pictureLayout.setOnClickListener(this);
		audioLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Each list is loaded by key through AlarmSettings.loadObject and cast to ArrayList;
			// only its size is used.
			ArrayList audioList = (ArrayList) AlarmSettings.loadObject("WhatsAppAudio",this);
			ArrayList videoList = (ArrayList) AlarmSettings.loadObject("WhatsAppVideo",this);
			ArrayList imageList = (ArrayList) AlarmSettings.loadObject("WhatsAppImage",this);

			// Sizes 0 and 1 use the singular string and 2 or more use the plural one. Both strings
			// have their two placeholder tokens replaced by %s and are then filled in order with
			// the count and the formatted byte size: 5 images give "5" plus the formatted
			// whatsAppImageBytes.
			if (imageList.size() < 2) {	
				pictureSize.setText(String.format(getResources().getString(R.string.deletenow_singlefile)
						.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
						.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), imageList.size() + "",
						SystemTools.formatSize(MediaScanTask.whatsAppImageBytes)));
				
			} else {
				pictureSize.setText(String.format(getResources().getString(R.string.deletenow)
						.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
						.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), imageList.size() + "",
						SystemTools.formatSize(MediaScanTask.whatsAppImageBytes)));
			}

			if (audioList.size() < 2) {
				musicSize.setText(String.format(getResources().getString(R.string.deletenow_singlefile)
						.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
						.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"),  audioList.size() + "",
						SystemTools.formatSize(MediaScanTask.whatsAppAudioBytes)));
				
			} else {
				musicSize.setText(String.format(getResources().getString(R.string.deletenow)
						.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
						.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), audioList.size() + "",
						SystemTools.formatSize(MediaScanTask.whatsAppAudioBytes)));
			}
			
			if (videoList.size() < 2) {
				videoSize.setText(String.format(getResources().getString(R.string.deletenow_singlefile)
						.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
						.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), videoList.size() + "",
						SystemTools.formatSize(MediaScanTask.whatsAppVideoBytes)));
				
			} else {
				videoSize.setText(String.format(getResources().getString(R.string.deletenow)
						.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
						.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), videoList.size() + "",
						SystemTools.formatSize(MediaScanTask.whatsAppVideoBytes)));
			}
			
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

}
