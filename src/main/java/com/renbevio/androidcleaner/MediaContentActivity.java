package com.renbevio.androidcleaner;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.android.systemoptimizer.cleaner.AlarmSettings;
import com.android.systemoptimizer.ui.GalleryAdapter;
import com.android.systemoptimizer.ui.MediaFileAdapter;
import com.android.systemoptimizer.utils.MediaType;
import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.CleanerResult;
import com.android.systemoptimizer.wrapper.FileEntry2;
import com.renbevio.cleaner.MediaScanTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The files of one kind (pictures as a grid, the others as a list, largest first):
 * the user ticks files and deletes them.
 */
public class MediaContentActivity extends BaseActivity implements View.OnClickListener {

	// Kinds the filter dialog can keep (by the position of its first spinner)
	static final int KIND_ALL = 0;
	static final int KIND_PICTURE = 1;
	static final int KIND_AUDIO = 2;
	static final int KIND_VIDEO = 3;
	static final int KIND_DOCUMENT = 4;
	private final int[] filterKinds = { KIND_ALL, KIND_PICTURE, KIND_AUDIO, KIND_VIDEO, KIND_DOCUMENT };

	boolean groupMode;
	int mediaType;
	long totalCategorySize;
	String title;

	// The files of this kind (the same list the overview counts)
	ArrayList mediaList;
	GalleryAdapter groupAdapter;
	List groupItems;
	MediaFileAdapter fileAdapter;

	GridView gridView;
	ListView listView;
	CheckBox selectAllCheckBox;
	TextView deleteSummary, deleteSummaryBottom;
	Button deleteButton, filterButton;

	// Filter dialog
	Dialog filterDialog;
	Spinner mediaSpinner, countSpinner;
	int matchingCount, fileCount;
	int allFilesPosition = 0;
	int selectedMediaPosition = 0;
	int selectedCountPosition = 0;

	// Result of the last deletion (written on the background thread)
	long freedSpace;
	boolean permissionDenied;
	final ArrayList deletedItems = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_content);

		Intent intent = getIntent();
		groupMode = intent.getBooleanExtra("IsGrid", false);
		totalCategorySize = intent.getLongExtra("TotalCategorySize", 0L);
		title = intent.getStringExtra("Tittle");
		mediaType = intent.getIntExtra("Index", MediaType.Images.getIndex());

		setHeaderColor(getResources().getColor(R.color.header_color));
		setHeaderTitle(title != null ? title : "", false, "");
		setBackIcon(R.drawable.back_white);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setSubtitle(SystemTools.formatSize(totalCategorySize));
		}

		gridView = (GridView) findViewById(R.id.media_grid);
		listView = (ListView) findViewById(R.id.media_list);
		selectAllCheckBox = (CheckBox) findViewById(R.id.select_all);
		deleteSummary = (TextView) findViewById(R.id.delete_summary);
		deleteSummaryBottom = (TextView) findViewById(R.id.delete_summary_bottom);
		deleteButton = (Button) findViewById(R.id.delete_button);
		filterButton = (Button) findViewById(R.id.filter_button);

		selectAllCheckBox.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);

		if (groupMode) {
			listView.setVisibility(View.GONE);
			filterButton.setVisibility(View.GONE);
		} else {
			gridView.setVisibility(View.GONE);
		}

		mediaList = getMediaList(mediaType);
		loadMedia(mediaType);
		showSummary(0, 0);

		if (mediaList.size() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(getString(R.string.media_no_files));
			builder.setCancelable(false);
			if (groupMode) {
				builder.setPositiveButton(getString(R.string.ok), new CloseActivityClickListener(this));
			} else {
				builder.setPositiveButton(getString(R.string.ok), new FinishActivityClickListener(this));
			}
			builder.show();
		}
	}

	// The list of files of the given kind, as the scan left it
	ArrayList getMediaList(int type) {
		CleanerResult result = CleanerResult.getInstance();
		ArrayList list = null;
		if (type == MediaType.Images.getIndex()) {
			list = result.images;
		} else if (type == MediaType.Audio.getIndex()) {
			list = result.audio;
		} else if (type == MediaType.Video.getIndex()) {
			list = result.video;
		} else if (type == MediaType.Document.getIndex()) {
			list = result.documents;
		} else if (type == MediaType.DownloadFiles.getIndex()) {
			list = result.downloads;
		} else if (type == MediaType.BigFiles.getIndex()) {
			list = result.largeFiles;
		} else {
			String name = savedListName(type);
			if (name != null) {
				try {
					list = (ArrayList) AlarmSettings.loadObject(name, this);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
		return list != null ? list : new ArrayList();
	}

	// The internal file MediaScanTask saved the WhatsApp / WeChat list in
	private static String savedListName(int type) {
		if (type == MediaType.WhatsAppImage.getIndex()) {
			return "WhatsAppImage";
		} else if (type == MediaType.WhatsAppAudio.getIndex()) {
			return "WhatsAppAudio";
		} else if (type == MediaType.WhatsAppVideo.getIndex()) {
			return "WhatsAppVideo";
		} else if (type == MediaType.WechatAppImage.getIndex()) {
			return "WeChatImage";
		} else if (type == MediaType.WechatAppAudio.getIndex()) {
			return "WeChatAudio";
		} else if (type == MediaType.WechatAppVideo.getIndex()) {
			return "WeChatVideo";
		}
		return null;
	}

	// Lowers the overview's byte total of the kind by the deleted size
	private static void lowerCategoryBytes(int type, long bytes) {
		if (type == MediaType.Images.getIndex()) {
			MediaScanTask.imageBytes -= bytes;
		} else if (type == MediaType.Audio.getIndex()) {
			MediaScanTask.audioBytes -= bytes;
		} else if (type == MediaType.Video.getIndex()) {
			MediaScanTask.videoBytes -= bytes;
		} else if (type == MediaType.Document.getIndex()) {
			MediaScanTask.documentBytes -= bytes;
		} else if (type == MediaType.DownloadFiles.getIndex()) {
			MediaScanTask.downloadBytes -= bytes;
		} else if (type == MediaType.BigFiles.getIndex()) {
			MediaScanTask.largeFileBytes -= bytes;
		} else if (type == MediaType.WhatsAppImage.getIndex()) {
			MediaScanTask.whatsAppImageBytes -= bytes;
		} else if (type == MediaType.WhatsAppAudio.getIndex()) {
			MediaScanTask.whatsAppAudioBytes -= bytes;
		} else if (type == MediaType.WhatsAppVideo.getIndex()) {
			MediaScanTask.whatsAppVideoBytes -= bytes;
		} else if (type == MediaType.WechatAppImage.getIndex()) {
			MediaScanTask.weChatImageBytes -= bytes;
		} else if (type == MediaType.WechatAppAudio.getIndex()) {
			MediaScanTask.weChatAudioBytes -= bytes;
		} else if (type == MediaType.WechatAppVideo.getIndex()) {
			MediaScanTask.weChatVideoBytes -= bytes;
		}
	}

	// Drops the files at the deleted paths from the kind's list and lowers the kind's byte total by their sizes
	private static void dropDeleted(int type, ArrayList list, ArrayList deletedPaths) {
		long bytes = 0;
		for (int i = list.size() - 1; i >= 0; i--) {
			if (deletedPaths.contains(((FileEntry2) list.get(i)).path)) {
				bytes += ((FileEntry2) list.remove(i)).size;
			}
		}
		lowerCategoryBytes(type, bytes);
	}

	/**
	 * Shows the files of the kind; on the UI thread, after a deletion, drops the
	 * deleted files from the list (and from the saved WhatsApp / WeChat list) and
	 * from every other list of the scan's result that holds them.
	 */
	void loadMedia(int type) {
		if (!deletedItems.isEmpty()) {
			ArrayList deletedPaths = new ArrayList();
			for (int i = 0; i < deletedItems.size(); i++) {
				deletedPaths.add(((FileEntry2) deletedItems.get(i)).path);
			}
			int removed = deletedItems.size();
			deletedItems.clear();
			dropDeleted(type, mediaList, deletedPaths);
			for (int kind = MediaType.Images.getIndex(); kind <= MediaType.BigFiles.getIndex(); kind++) {
				if (kind != type) {
					dropDeleted(kind, getMediaList(kind), deletedPaths);
				}
			}
			String name = savedListName(type);
			if (name != null) {
				try {
					AlarmSettings.saveObject(this, name, mediaList);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
			if (fileAdapter != null) {
				fileAdapter.visibleCount = Math.max(0, Math.min(fileAdapter.visibleCount - removed, mediaList.size()));
			}
		}
		selectAllCheckBox.setChecked(false);
		if (groupMode) {
			groupItems = mediaList;
			if (groupAdapter == null) {
				groupAdapter = new GalleryAdapter(this, mediaList, selectAllCheckBox, deleteSummary, deleteSummaryBottom);
				gridView.setAdapter(groupAdapter);
			}
			groupAdapter.selectedSize = 0L;
			groupAdapter.selectedCount = 0;
			groupAdapter.notifyDataSetChanged();
		} else {
			if (fileAdapter == null) {
				Collections.sort(mediaList, new SizeComparator(this));
				fileAdapter = new MediaFileAdapter(this, mediaList, selectAllCheckBox, deleteSummary, deleteSummaryBottom);
				listView.setAdapter(fileAdapter);
			}
			fileAdapter.selectedSize = 0L;
			fileAdapter.selectedCount = 0;
			fileAdapter.notifyDataSetChanged();
		}
	}

	private void showSummary(long count, long size) {
		String text = getResources().getString(count <= 1 ? R.string.deletenow_singlefile : R.string.deletenow);
		text = text.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s");
		text = String.format(text, "" + count, SystemTools.formatSize(size));
		deleteSummary.setText(text);
		deleteSummaryBottom.setText(text);
	}

	/** Ticks (true) or unticks (false) all the files shown. */
	void setAllChecked(boolean checked) {
		if (groupMode) {
			for (int i = 0; i < groupItems.size(); i++) {
				((FileEntry2) groupItems.get(i)).checked = checked;
			}
			groupAdapter.countSelected((ArrayList) groupItems);
			groupAdapter.notifyDataSetChanged();
			showSummary(groupAdapter.selectedCount, groupAdapter.selectedSize);
		} else {
			for (int i = 0; i < fileAdapter.files.size(); i++) {
				((FileEntry2) fileAdapter.files.get(i)).checked = checked && i < fileAdapter.getCount();
			}
			fileAdapter.countSelected();
			fileAdapter.notifyDataSetChanged();
			fileAdapter.showSummary();
		}
	}

	private static boolean matchesKind(FileEntry2 entry, int kind) {
		if (kind == KIND_ALL) {
			return true;
		}
		String type = entry.type.toLowerCase();
		if (kind == KIND_PICTURE) {
			return type.startsWith("image");
		} else if (kind == KIND_AUDIO) {
			return type.startsWith("audio");
		} else if (kind == KIND_VIDEO) {
			return type.startsWith("video");
		}
		return type.startsWith("document");
	}

	/** How many of the listed files are of the given kind. */
	int countMatchingFiles(int kind) {
		int count = 0;
		for (int i = 0; i < fileAdapter.files.size(); i++) {
			if (matchesKind((FileEntry2) fileAdapter.files.get(i), kind)) {
				count++;
			}
		}
		return count;
	}

	/** Puts the files of the chosen kind first, largest first, and shows the chosen number of them. */
	void applyFilter() {
		final int kind = filterKinds[selectedMediaPosition];
		Collections.sort(fileAdapter.files, new SizeComparator(this));
		ArrayList matching = new ArrayList();
		ArrayList others = new ArrayList();
		for (int i = 0; i < fileAdapter.files.size(); i++) {
			FileEntry2 entry = (FileEntry2) fileAdapter.files.get(i);
			if (matchesKind(entry, kind)) {
				matching.add(entry);
			} else {
				others.add(entry);
			}
		}
		fileAdapter.files.clear();
		fileAdapter.files.addAll(matching);
		fileAdapter.files.addAll(others);
		fileAdapter.countSelected();
		fileAdapter.notifyDataSetChanged();
		fileAdapter.showSummary();
		listView.setSelection(0);
	}

	private void showFilterDialog() {
		filterDialog = new Dialog(this);
		filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		filterDialog.setContentView(R.layout.media_filter_dialog);
		mediaSpinner = (Spinner) filterDialog.findViewById(R.id.media_spinner);
		countSpinner = (Spinner) filterDialog.findViewById(R.id.count_spinner);
		Button okButton = (Button) filterDialog.findViewById(R.id.filter_ok);

		ArrayAdapter kinds = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.media_filter_kinds));
		kinds.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mediaSpinner.setAdapter(kinds);
		ArrayAdapter counts = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.no_of_files));
		counts.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countSpinner.setAdapter(counts);
		mediaSpinner.setSelection(selectedMediaPosition);
		countSpinner.setSelection(selectedCountPosition);

		okButton.setOnClickListener(new SelectionConfirmListener(this, filterKinds));
		filterDialog.show();
	}

	private void confirmDelete() {
		long count;
		long size;
		if (groupMode) {
			count = groupAdapter.countSelected((ArrayList) groupItems);
			size = groupAdapter.selectedSize;
		} else {
			count = fileAdapter.countSelected();
			size = fileAdapter.selectedSize;
		}
		if (count == 0) {
			Toast.makeText(this, getString(R.string.media_nothing_selected), Toast.LENGTH_SHORT).show();
			return;
		}
		String message = getString(R.string.media_delete_confirm).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "" + count)
				.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", SystemTools.formatSize(size));
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.app_name))
				.setMessage(message)
				.setPositiveButton(getString(R.string.media_delete), new StartRecoveryClickListener(this))
				.setNegativeButton(getString(R.string.cancel), null)
				.show();
	}

	@Override
	public void onClick(View v) {
		if (v == selectAllCheckBox) {
			setAllChecked(selectAllCheckBox.isChecked());
		} else if (v == deleteButton) {
			confirmDelete();
		} else if (v == filterButton) {
			showFilterDialog();
		}
	}

	// Deletes a picture file and its media-store row; true when the file is gone
	private boolean deletePicture(FileEntry2 entry) {
		File file = new File(entry.path);
		file.delete();
		try {
			getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media.DATA + "=?", new String[] { entry.path });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return !file.exists();
	}

	/** Deletes the ticked pictures (background thread; the grid is updated by loadMedia). */
	void deleteGroupItems() {
		permissionDenied = false;
		for (int i = 0; i < groupItems.size(); i++) {
			FileEntry2 entry = (FileEntry2) groupItems.get(i);
			if (entry.checked) {
				if (deletePicture(entry)) {
					freedSpace += entry.size;
					deletedItems.add(entry);
				} else {
					permissionDenied = true;
				}
			}
		}
	}

	/** Same as deleteGroupItems for old systems: the media scanner is told of each deleted file. */
	void deleteGroupItemsLegacy() {
		permissionDenied = false;
		for (int i = 0; i < groupItems.size(); i++) {
			FileEntry2 entry = (FileEntry2) groupItems.get(i);
			if (entry.checked) {
				File file = new File(entry.path);
				if (file.delete() || !file.exists()) {
					freedSpace += entry.size;
					deletedItems.add(entry);
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
				} else {
					permissionDenied = true;
				}
			}
		}
	}

	/**
	 * Deletes the ticked files of the list (background thread): through java.io.File,
	 * or, when that fails and the user granted a folder (treeUri), through DocumentFile.
	 */
	void deleteCheckedFiles(Uri treeUri) {
		for (int i = 0; i < fileAdapter.getCount(); i++) {
			FileEntry2 entry = (FileEntry2) fileAdapter.files.get(i);
			if (!entry.checked) {
				continue;
			}
			File file = new File(entry.path);
			boolean deleted = file.delete();
			if (!deleted && treeUri != null) {
				try {
					DocumentFile document = DocumentFile.fromTreeUri(this, treeUri);
					String[] segments = entry.path.split("/");
					for (String segment : segments) {
						DocumentFile child = document.findFile(segment);
						if (child != null) {
							document = child;
						}
					}
					if (document.isFile() && document.canWrite()) {
						deleted = document.delete();
						MediaScannerConnection.scanFile(this, new String[] { entry.path }, null, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (deleted) {
				freedSpace += entry.size;
				deletedItems.add(entry);
			} else {
				permissionDenied = true;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 42 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri treeUri = data.getData();
			new LoadMediaTask(this, treeUri).execute();
		}
	}
}
