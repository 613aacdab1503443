/*
 * Media screen for three categories of one messaging app. Tapping a row opens MediaContentActivity
 * for that category. On each resume, the rows are relabelled with counts from lists loaded through
 * AlarmSettings.loadObject under the keys WeChatImage, WeChatAudio and WeChatVideo, and with byte
 * totals from static MediaScanTask fields. No scan is started here, so the labels reflect only
 * what was stored earlier.
 */
package com.renbevio.androidcleaner;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.systemoptimizer.cleaner.AlarmSettings;
import com.android.systemoptimizer.utils.MediaType;
import com.android.systemoptimizer.utils.SystemTools;
import com.renbevio.cleaner.MediaScanTask;

import java.util.ArrayList;

public class WeChatManager extends BaseActivity implements OnClickListener {
	
	private LinearLayout pictureLayout, audioLayout, videoLayout;

	private TextView pictureSizeView, audioSizeView, videoSizeView;

	/**
	 * Each row sends four extras: IsGrid (true only for pictures), the matching static byte total
	 * as TotalCategorySize, the localized title under the key Tittle, and the MediaType index that
	 * selects the category. Any other view is ignored.
	 */
	@Override
	public void onClick(final View v) {
		if (v == pictureLayout) {
			Intent pictureIntent = new Intent(this,
					MediaContentActivity.class);
			pictureIntent.putExtra("IsGrid", true);
			pictureIntent.putExtra("TotalCategorySize", MediaScanTask.weChatImageBytes);
			pictureIntent.putExtra("Tittle", getResources()
					.getString(R.string.wechatpicture));
			pictureIntent.putExtra("Index", MediaType.WechatAppImage.getIndex());
			startActivity(pictureIntent);
		} else if (v == audioLayout) {
			Intent audioIntent = new Intent(this,
					MediaContentActivity.class);
			audioIntent.putExtra("IsGrid", false);
			audioIntent.putExtra("TotalCategorySize", MediaScanTask.weChatAudioBytes);
			audioIntent.putExtra("Tittle", getResources().getString(
					R.string.wechataudio));
			audioIntent.putExtra("Index", MediaType.WechatAppAudio.getIndex());
			startActivity(audioIntent);
		} else if (v == videoLayout) {
			Intent videoIntent = new Intent(this,
					MediaContentActivity.class);
			videoIntent.putExtra("IsGrid", false);
			videoIntent.putExtra("TotalCategorySize", MediaScanTask.weChatVideoBytes);
			videoIntent.putExtra("Tittle", getResources().getString(
					R.string.wechatvideo));
			videoIntent.putExtra("Index", MediaType.WechatAppVideo.getIndex());
			startActivity(videoIntent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wechat_media);

		setHeaderColor(Color.parseColor("#0049c2"));
		setHeaderTitle(getString(R.string.wechatmedia), false, "");
		setBackIcon(R.drawable.back_white);

		// Looks up the same row and label ids that StorageMediaManager uses, but in this screen's
		// own layout.
		pictureLayout = (LinearLayout) findViewById(R.id.picture_linear_junk);
		audioLayout = (LinearLayout) findViewById(R.id.audio_linear_junk);
		videoLayout = (LinearLayout) findViewById(R.id.video_linear_junk);

		pictureSizeView = (TextView) findViewById(R.id.pictursize);
		audioSizeView = (TextView) findViewById(R.id.musicsize);
		videoSizeView = (TextView) findViewById(R.id.videosize);

		pictureLayout.setOnClickListener(this);
		audioLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			
			// Each loaded object is cast to ArrayList. A stored object of another type throws
			// ClassCastException, and a null result makes size() throw. Both are caught below, and
			// the labels not yet set keep their old text.
			ArrayList audios = (ArrayList) AlarmSettings
					.loadObject("WeChatAudio", this);
			ArrayList videos = (ArrayList) AlarmSettings
					.loadObject("WeChatVideo", this);
			ArrayList images = (ArrayList) AlarmSettings
					.loadObject("WeChatImage", this);

			// Two or more files use the plural string, while 0 or 1 use the singular one. Both
			// have their two placeholders turned into %s and filled with the count and the size
			// from formatSize. For example, 3 images give the plural string with "3".
			if(images.size() >=2)
			pictureSizeView.setText(String.format(getResources().getString(
					R.string.deletenow)
					.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
					.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"),
					"" + images.size(), SystemTools
							.formatSize(MediaScanTask.weChatImageBytes)));
			else
				pictureSizeView.setText(String.format(getResources().getString(
						R.string.deletenow_singlefile)
						.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
						.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"),
						"" + images.size(), SystemTools
								.formatSize(MediaScanTask.weChatImageBytes)));

			// Audio and video follow the same rule, each with its own static byte total.
			if(audios.size() >=2)
			audioSizeView.setText(String.format(getResources().getString(
					R.string.deletenow)
					.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
					.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"),
					"" + audios.size(), SystemTools
							.formatSize(MediaScanTask.weChatAudioBytes)));
			else
				audioSizeView.setText(String.format(getResources().getString(
						R.string.deletenow_singlefile)
						.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
						.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"),
						"" + audios.size(), SystemTools
								.formatSize(MediaScanTask.weChatAudioBytes)));

			if(videos.size() >=2)
			videoSizeView.setText(String.format(getResources().getString(
					R.string.deletenow)
					.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
					.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"),
					"" + videos.size(), SystemTools
							.formatSize(MediaScanTask.weChatVideoBytes)));
			else
				videoSizeView.setText(String.format(getResources().getString(
						R.string.deletenow_singlefile)
						.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
						.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"),
						"" + videos.size(), SystemTools
								.formatSize(MediaScanTask.weChatVideoBytes)));
		} catch (Throwable e) {
			// Any failure, including a list that was never stored, is printed and skips the labels
			// after it.
			e.printStackTrace();
		}

	}
}
