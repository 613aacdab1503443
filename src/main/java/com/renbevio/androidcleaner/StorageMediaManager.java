/*
 * Storage-manager screen that shows one row per media category with its file count and total size,
 * and opens a detail screen for the tapped row. onCreate binds the views and hides the two
 * messaging-app rows whose packages are not installed. It then starts a MediaScanTask that is
 * handed the six size labels. onResume rewrites those labels from the list fields of the shared
 * CleanerResult instance and from byte totals held in static MediaScanTask fields. onClick reads
 * the same static totals when it builds its intent, so both show whatever values are stored at
 * that moment.
 */
package com.renbevio.androidcleaner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.systemoptimizer.utils.MediaType;
import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.CleanerResult;
import com.renbevio.cleaner.MediaScanTask;

import java.util.ArrayList;

public class StorageMediaManager extends BaseActivity implements
		OnClickListener {

	
	/**
	 * Clickable rows are matched by reference in onClick. whatsAppLayout and weChatLayout are only
	 * ever hidden and never get a listener.
	 */
	private LinearLayout pictureLayout, audioLayout, videoLayout,
			documentLayout, whatsAppMediaLayout, weChatMediaLayout,
			whatsAppLayout, weChatLayout, bigFilesLayout,
			downloadedFilesLayout;
	private TextView pictureSizeView, musicSizeView, videoSizeView,
			documentSizeView, bigFilesSizeView, downloadedSizeView;

	/**
	 * Shared result object whose per-category lists onResume reads each time the screen resumes.
	 */
	public CleanerResult mediaCache;

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, so reaching the next
	 * line means the package is installed. Only that exception is caught.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
		  PackageManager pm = context.getPackageManager();
		  boolean installed = false;
		  try {
		    pm.getPackageInfo(packagename,PackageManager.GET_ACTIVITIES);
		    installed = true;
		  } catch (NameNotFoundException e) {
		    installed = false;
		  }
		    return installed;
		  }


	/**
	 * Each media row opens MediaContentActivity with four extras. IsGrid is true only for
	 * pictures. TotalCategorySize comes from the matching static MediaScanTask total. The
	 * localized title goes under the key Tittle, which the receiver must read with that exact
	 * spelling. Index is the MediaType index that selects the category. The two messaging rows
	 * open their own activities with no extras, and any other view is ignored.
	 */
	@Override
	public void onClick(final View v) {
		if (v == pictureLayout) {
			Intent pictureIntent = new Intent(this,
					MediaContentActivity.class);
			pictureIntent.putExtra("IsGrid", true);
			pictureIntent.putExtra("TotalCategorySize", MediaScanTask.imageBytes);
			pictureIntent.putExtra("Tittle", getResources()
					.getString(R.string.picture));
			pictureIntent.putExtra("Index", MediaType.Images.getIndex());
			startActivity(pictureIntent);
		} else if (v == audioLayout) {
			Intent audioIntent = new Intent(this,
					MediaContentActivity.class);
			audioIntent.putExtra("IsGrid", false);
			audioIntent.putExtra("TotalCategorySize", MediaScanTask.audioBytes);
			audioIntent.putExtra("Tittle", getResources().getString(
					R.string.audio));
			audioIntent.putExtra("Index", MediaType.Audio.getIndex());
			startActivity(audioIntent);
		} else if (v == videoLayout) {
			Intent videoIntent = new Intent(this,
					MediaContentActivity.class);
			videoIntent.putExtra("IsGrid", false);
			videoIntent.putExtra("TotalCategorySize", MediaScanTask.videoBytes);
			videoIntent.putExtra("Tittle", getResources().getString(
					R.string.video));
			videoIntent.putExtra("Index", MediaType.Video.getIndex());
			startActivity(videoIntent);
		} else if (v == documentLayout) {
			Intent docuIntent = new Intent(this,
					MediaContentActivity.class);
			docuIntent.putExtra("IsGrid", false);
			docuIntent
					.putExtra("TotalCategorySize", MediaScanTask.documentBytes);
			docuIntent.putExtra("Tittle", getResources().getString(
					R.string.document));
			docuIntent.putExtra("Index", MediaType.Document.getIndex());
			startActivity(docuIntent);
		} else if (v == whatsAppMediaLayout) {
			Intent whatsApp = new Intent(this, WhatsAppManager.class);
			startActivity(whatsApp);
		} else if (v == weChatMediaLayout) {
			startActivity(new Intent(this, WeChatManager.class));
		} else if (v == downloadedFilesLayout) {
			Intent downloadIntent = new Intent(this,
					MediaContentActivity.class);
			downloadIntent.putExtra("IsGrid", false);
			downloadIntent.putExtra("TotalCategorySize", MediaScanTask.downloadBytes);
			downloadIntent.putExtra("Tittle", getResources().getString(
					R.string.downloaded_files));
			downloadIntent.putExtra("Index", MediaType.DownloadFiles.getIndex());
			startActivity(downloadIntent);
		} else if (v == bigFilesLayout) {
			Intent bigFilesIntent = new Intent(
					this, MediaContentActivity.class);
			bigFilesIntent.putExtra("IsGrid", false);
			bigFilesIntent
					.putExtra("TotalCategorySize", MediaScanTask.largeFileBytes);
			bigFilesIntent.putExtra("Tittle", getResources().getString(
					R.string.big_files_storage));
			bigFilesIntent.putExtra("Index", MediaType.BigFiles.getIndex());
			startActivity(bigFilesIntent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_storage_manager);

		setHeaderColor(getResources().getColor(R.color.header_color));
		setHelpButton(0, 40, R.drawable.help_selector, getString(R.string.tips_for_storagemanger), false);
		setHeaderTitle(getString(R.string.storage_manager), false, "");
		setBackIcon(R.drawable.back_white);

		// Kept in a field so onResume can read the category lists on each resume.
		mediaCache = CleanerResult.getInstance();

		pictureLayout = (LinearLayout) findViewById(R.id.picture_linear_junk);
		audioLayout = (LinearLayout) findViewById(R.id.audio_linear_junk);
		videoLayout = (LinearLayout) findViewById(R.id.video_linear_junk);
		documentLayout = (LinearLayout) findViewById(R.id.document_linear_junk);
		whatsAppMediaLayout = (LinearLayout) findViewById(R.id.whatsapp_linear);
		weChatMediaLayout = (LinearLayout) findViewById(R.id.wechat_linear);
		whatsAppLayout = (LinearLayout)findViewById(R.id.whatsapp);
		weChatLayout = (LinearLayout)findViewById(R.id.wechat);
		bigFilesLayout = (LinearLayout) findViewById(R.id.bigfiles_linear);
		downloadedFilesLayout = (LinearLayout) findViewById(R.id.downloadedfiles_linear);

		pictureSizeView = (TextView) findViewById(R.id.pictursize);
		musicSizeView = (TextView) findViewById(R.id.musicsize);
		videoSizeView = (TextView) findViewById(R.id.videosize);
		documentSizeView = (TextView) findViewById(R.id.documentsize);
		bigFilesSizeView = (TextView) findViewById(R.id.bigfilesize);
		downloadedSizeView = (TextView) findViewById(R.id.downloadedfilesize);

		//check if WhatsApp is installed or not
		if(!isPackageInstalled("com.whatsapp", this))
		{
			// GONE removes both the media row and its related layout from the layout, so a missing
			// package leaves no gap and no row to tap.
			whatsAppMediaLayout.setVisibility(View.GONE);
			whatsAppLayout.setVisibility(View.GONE);
		}
		//check if WeChat is installed or not
		if(!isPackageInstalled("com.tencent.mm", this))
		{
			weChatMediaLayout.setVisibility(View.GONE);
			weChatLayout.setVisibility(View.GONE);
		}

		// Listeners are set on hidden rows too; a GONE view receives no taps, so those rows do
		// nothing until they are shown.
		pictureLayout.setOnClickListener(this);
		audioLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		documentLayout.setOnClickListener(this);
		whatsAppMediaLayout.setOnClickListener(this);
		weChatMediaLayout.setOnClickListener(this);
		bigFilesLayout.setOnClickListener(this);
		downloadedFilesLayout.setOnClickListener(this);


		// Started last, after every size label is bound, because the task receives the six
		// TextViews it fills in.
		new MediaScanTask(this, pictureSizeView,musicSizeView, 
				videoSizeView, documentSizeView, bigFilesSizeView,
				downloadedSizeView).execute();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			
			// Any of these lists may be null. In that case the null check below skips the label,
			// which keeps its current text.
			ArrayList audios = mediaCache.audio;
			ArrayList videos = mediaCache.video;
			ArrayList docs = mediaCache.documents;
			ArrayList images = mediaCache.images;
			ArrayList downloads = mediaCache.downloads;
			ArrayList bigfiles = mediaCache.largeFiles;

			// Counts below 2 (zero or one file) use the singular string. Both strings have two
			// placeholders that are replaced with %s and filled in order with the count and the
			// formatted byte total. For example, 5 images totalling 2,097,152 bytes use the plural
			// string with "5" and the formatted size of 2,097,152 bytes.
			if(images != null && images.size() <2)
			{
				pictureSizeView.setText(String.format(getResources().getString(R.string.deletenow_singlefile)
						.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
						.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), ""+images.size(),
						SystemTools.formatFileSize(this,MediaScanTask.imageBytes)));
			}
			else if (images != null)
			{
				pictureSizeView.setText(String.format(getResources().getString(R.string.deletenow)
						.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
						.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), ""+images.size(),
						SystemTools.formatFileSize(this,MediaScanTask.imageBytes)));
			}

			 // Audio, video and documents follow the same singular/plural rule, each with its own
			 // static byte total.
			 if(audios != null && audios.size() <2)
			{
				musicSizeView.setText(String.format(getResources().getString(R.string.deletenow_singlefile)
						.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
						.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"),  ""+audios.size(),
						SystemTools.formatFileSize(this,MediaScanTask.audioBytes)));
			}
			else if (audios != null)
			{
				musicSizeView.setText(String.format(getResources().getString(R.string.deletenow)
						.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
						.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"),  ""+audios.size(),
						SystemTools.formatFileSize(this,MediaScanTask.audioBytes)));
			}

			 if(videos != null && videos.size() <2)
			{
				videoSizeView.setText(String.format(getResources().getString(R.string.deletenow_singlefile)
						.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
						.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + videos.size(),
						SystemTools.formatFileSize(this,MediaScanTask.videoBytes)));
			}
			else if (videos != null)
			{
				videoSizeView.setText(String.format(getResources().getString(R.string.deletenow)
						.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
						.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + videos.size(),
						SystemTools.formatFileSize(this,MediaScanTask.videoBytes)));
			}

			 if(docs != null && docs.size() <2)
			{
				documentSizeView.setText(String.format(getResources().getString(R.string.deletenow_singlefile)
						.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
						.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + docs.size(),
						SystemTools.formatFileSize(this,MediaScanTask.documentBytes)));
			}
			else if (docs != null)
			{
				documentSizeView.setText(String.format(getResources().getString(R.string.deletenow)
						.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
						.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + docs.size(),
						SystemTools.formatFileSize(this,MediaScanTask.documentBytes)));
			}

			 // Downloads and big files also use the same rule, with downloadBytes and
			 // largeFileBytes.
			 if(downloads != null && downloads.size() <2)
			{
				downloadedSizeView.setText(String.format(getResources().getString(R.string.deletenow_singlefile)
						.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
						.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"),  ""+downloads.size(),
						SystemTools.formatFileSize(this,
								MediaScanTask.downloadBytes)));
			}
			else if (downloads != null)
			{
				downloadedSizeView.setText(String.format(getResources().getString(R.string.deletenow)
						.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
						.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"),  ""+downloads.size(),
						SystemTools.formatFileSize(this,
								MediaScanTask.downloadBytes)));
			}

			 if(bigfiles != null && bigfiles.size() <2)
			{
				bigFilesSizeView.setText(String.format(getResources().getString(R.string.deletenow_singlefile)
						.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
						.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"),  ""+bigfiles.size(),
						SystemTools.formatFileSize(this,
								MediaScanTask.largeFileBytes)));
			}
			else if (bigfiles != null)
			{
				bigFilesSizeView.setText(String.format(getResources().getString(R.string.deletenow)
						.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
						.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"),  ""+bigfiles.size(),
						SystemTools.formatFileSize(this,
								MediaScanTask.largeFileBytes)));
			}
			
		} catch (Throwable e) {
			// Any failure while building a label is printed, and the labels after it are not
			// updated on this resume; labels already set keep their new text.
			e.printStackTrace();
		}
	}
	
}
