/*
 * Finds groups of similar images and lets the user delete marked copies. onCreate takes a partial
 * wake lock, binds views and opens a dialog offering captured images, the memory card or a chosen
 * folder. Separate listener classes get this activity and drive the next steps. startScan resets
 * the scanner and views, then runs a DuplicateScanTask whose flags choose auto-marking, unmarking
 * or a plain scan. Results show in a grid backed by duplicateAdapter, whose items carry a checked
 * flag. Deleting goes through a confirmation dialog. onDestroy releases the scanner, cancels a
 * running task and drops the wake lock.
 */
package com.renbevio.androidcleaner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.systemoptimizer.astickyheader.GridSection;
import com.android.systemoptimizer.util.BatteryPrefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ImageDuplicate extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Request code for the folder chooser; onActivityResult only accepts results carrying this
	 * code.
	 */
	private final int chooseDirRequestCode = 140;
	/**
	 * Sets the width of the settings slider: Math.round(0.15 * 100) gives a maximum of 15 steps
	 * above 0.85.
	 */
	final public float minSimilarity = 0.15F;
	float similarityThreshold = 0.85F;
	/**
	 * scanFinished gates every menu action, so none of them run while a scan is in progress.
	 */
	boolean cameraOnly = false, scanFinished = false;
	public ScanController scanner;
	DuplicateScanner duplicateScanner;
	public DuplicateScanTask scanTask;
	long selectedBytes = 0;
	String chosenDirectory = "";
	int scanModeIndex = 0;
	private AlertDialog.Builder optionsDialogBuilder;
	ImageHash[] selectableItems;
	ArrayList<GridSection> duplicateList;
	LinkedHashMap<Integer, ArrayList<ImageHash>> duplicateGroups;
	ImageGridAdapter duplicateAdapter;
	GridView gridView;
	LinearLayout calculatingLayout, processLayout;
	RelativeLayout deleteLayout;
	LinearLayout noRecordLayout;
	private ImageButton deleteButton;
	BatteryPrefs settingsPrefs;
	boolean rescanRequested;
	boolean busy;
	public final String cameraDirectory = Environment
			.getExternalStorageDirectory().toString() + "/DCIM/Camera";
	String[] scanPaths = null;
	Integer[] boxedIds = null;
	private PowerManager.WakeLock wakeLock;
	private View settingsView;

	TextView duplicateCountText, markedCountText, calculatingText, duplicateText;
	private TextView scanningPathText;
	private TextView processText;

	TextView processingText;
	int[] groupSizes = null, groupCounts = null, groupIndexes = null;

	ImageScanner imageScanner;

	/**
	 * Counts non-null checked items and, as a side effect, resets selectedBytes and sums their
	 * fileSize into it. For example, checked sizes 100 and 250 plus one unchecked item return 2
	 * and leave selectedBytes at 350. A null array returns 0.
	 */
	int countMarked(ImageHash[] items) {
		int marked = 0;
		selectedBytes = 0;
		if (items != null) {
			for (int i = 0; i < items.length; ++i)
				if (items[i] != null && items[i].checked) {
					++marked;
					selectedBytes += items[i].fileSize;
				}
		}
		return marked;
	}

	/**
	 * resetState runs before the new task is created, so the scanner and the result views are
	 * cleared before the task starts filling them.
	 */
	void startScan(boolean autoMark, boolean unmarkAll,
			boolean checkMarks, boolean selectedDir) {
		resetState();
		if (scanTask != null) {
			scanTask = null;
		}
		scanTask = new DuplicateScanTask(this, autoMark, unmarkAll, checkMarks,
				selectedDir);
		scanTask.execute();
	}

	/**
	 * A file that is already missing returns false at once. Otherwise the media provider rows are
	 * removed first, by canonical path, then by absolute path if no row matched and the two
	 * differ. If the provider also removed the file, exists() is false and the method returns true
	 * without calling delete.
	 */
	boolean deleteMediaFile(ContentResolver cr, File file) {
		if (!file.exists())
			return false;

		String canonicalPath;
		try {
			canonicalPath = file.getCanonicalPath();
		} catch (IOException e) {
			canonicalPath = file.getAbsolutePath();
		}

		// Try to delete the file from the media content provider
		final Uri uri = MediaStore.Files.getContentUri("external");
		final int result = deleteMediaRow(cr, uri, canonicalPath);
		if (result == 0) {
			final String absolutePath = file.getAbsolutePath();
			if (!absolutePath.equals(canonicalPath))
				deleteMediaRow(cr, uri, absolutePath);
		}

		return !file.exists() || file.delete();
	}

	/* the provider deletes a media row through its own uri (.../file/<id>) */
	private int deleteMediaRow(ContentResolver cr, Uri uri, String path) {
		// Sums the deletions for every row whose DATA column equals path. A null cursor returns 0,
		// which sends deleteMediaFile to its absolute-path retry.
		int deleted = 0;
		Cursor cursor = cr.query(uri, new String[] { MediaStore.Files.FileColumns._ID },
				MediaStore.Images.ImageColumns.DATA + "=?", new String[] { path }, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext())
					deleted += cr.delete(ContentUris.withAppendedId(uri, cursor.getLong(0)), null, null);
			} finally {
				cursor.close();
			}
		}
		return deleted;
	}

	/**
	 * Inflates the settings layout into the settingsView field. showSettings looks up its controls
	 * there, so this must run first on each call.
	 */
	@SuppressLint("InflateParams")
	private AlertDialog createSettingsDialog() {
		LayoutInflater factory = getLayoutInflater();
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		try {
			settingsView = factory.inflate(R.layout.img_duplicate_setting, null);
			dlgBuilder.setView(settingsView);
		} catch (Throwable e) {
			throw e;
		}
		return dlgBuilder.create();
	}

	final void showSettings() {
		AlertDialog settingsDlg = createSettingsDialog();

		final Button okButton = (Button) settingsView.findViewById(R.id.ok);
		final Button cancelButton = (Button) settingsView
				.findViewById(R.id.cancel);
		final CheckBox chkBox = (CheckBox) settingsView
				.findViewById(R.id.default_chk);
		final SeekBar seekBar = (SeekBar) settingsView
				.findViewById(R.id.level_seek);

		seekBar.setMax(Math.round(minSimilarity * 100));
		// Progress p stands for threshold 0.85 + p/100. A stored 0.90 gives progress round(5.0) =
		// 5, and the full range is 0.85 to 1.00.
		seekBar.setProgress(Math.round((settingsPrefs.getSimilarityThreshold() - 0.85F) * 100));
		chkBox.setChecked(settingsPrefs.isUseDefault());

		// While "use default" is checked, the slider is disabled. CheckBoxSeekBarListener keeps it
		// in step on later clicks.
		if (chkBox.isChecked()) {
			seekBar.setEnabled(false);
		} else
			seekBar.setEnabled(true);

		okButton.setOnClickListener(new ThresholdConfirmListener(this, chkBox,
				seekBar, settingsDlg));

		cancelButton.setOnClickListener(new DismissDialogListener(this,
				settingsDlg));
		chkBox.setOnClickListener(new CheckBoxSeekBarListener(this, chkBox,
				seekBar));
		settingsDlg.show();
	}

	/**
	 * Clears results and state before release. resetState and onDestroy both go through here.
	 */
	private void resetScanner() {
		scanner.clear();
		scanner.resetState();
		scanner.release();
	}

	private void initViews() {
		processText = (TextView) findViewById(R.id.process_txt);
		processingText = (TextView) findViewById(R.id.processing_txt);
		processLayout = (LinearLayout) findViewById(R.id.process_linear);
		calculatingLayout = (LinearLayout) findViewById(R.id.calculating_linear);
		noRecordLayout = (LinearLayout) findViewById(R.id.no_record);
		calculatingText = (TextView) findViewById(R.id.calculating_txt);
		scanningPathText = (TextView) findViewById(R.id.scanning_path);
		duplicateCountText = (TextView) findViewById(R.id.duplicate_count);
		markedCountText = (TextView) findViewById(R.id.marked_count);
		duplicateText = (TextView) findViewById(R.id.duplicate_txt);
		deleteLayout = (RelativeLayout) findViewById(R.id.delete_relative);
		deleteButton = (ImageButton) findViewById(R.id.delete);
		gridView = (GridView) findViewById(R.id.grid);

		deleteButton.setOnClickListener(this);

		settingsPrefs = new BatteryPrefs(this);
		cameraOnly = false;
		similarityThreshold = settingsPrefs.getSimilarityThreshold();
		setHelpButton(0, 40, R.drawable.help_selector,
				getString(R.string.tips_for_similerphotos), true);

		setViewsVisibility(View.GONE, deleteLayout, noRecordLayout,
				processLayout, gridView);
        // The scanner is created before the options dialog opens, because a choice there can lead
        // to startScan, which calls resetScanner on it.
        scanner = new ScanController(this);

		showOptionsDialog();
	}

	/**
	 * Resets the chosen folder and the camera-only flag on each opening, so a new choice is
	 * needed. The builder is reused, and scanModeIndex preselects the option. With cancelling
	 * turned off, the dialog closes only through its buttons.
	 */
	private void showOptionsDialog() {
		/*
		 * A choice dialog window showing the image location options and getting
		 * input for that
		 */
		chosenDirectory = "";
		cameraOnly = false;

		final String[] options = {
				getString(R.string.captured_imgs),
				getString(R.string.scan_card), getString(R.string.select_folder) };

		if (optionsDialogBuilder == null)
			optionsDialogBuilder = new AlertDialog.Builder(this);

		optionsDialogBuilder.setTitle(getString(R.string.options_alert));

		optionsDialogBuilder.setSingleChoiceItems(options, scanModeIndex,
				new DuplicateChoiceListener(this));
		optionsDialogBuilder.setCancelable(false);
		optionsDialogBuilder.setNegativeButton(getString(R.string.cancel),
				new DuplicateDismissListener(this));
		optionsDialogBuilder.setPositiveButton(R.string.ok_alert,
				new DuplicateActionListener(this));
		optionsDialogBuilder.show();
	}

	private void resetState() {
		scanFinished = false;
		resetScanner();
		calculatingText.setText("");
		scanningPathText.setText("");
		processText.setText(getString(R.string.processing));
		setViewsVisibility(View.GONE, deleteLayout, noRecordLayout,
				processLayout);
		// Only the "calculating" panel stays visible while a scan runs. Results, the empty-result
		// notice and the delete bar stay hidden.
		setViewsVisibility(View.VISIBLE, calculatingLayout);
		scanPaths = null;
		boxedIds = null;
		selectableItems = null;

		duplicateList = new ArrayList<GridSection>();
		duplicateList.clear();
	}

	private void acquireWakeLock() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running with the screen off during a long scan. Only
		// onCreate calls this, and releaseWakeLock drops it in onDestroy.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My wakelook");
		wakeLock.acquire();
	}

	private void releaseWakeLock() {
		// remember to release when your are done 
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Does nothing without an adapter, and reads every entry of items as non-null. The first loop
	 * stops with an alert when nothing is checked. The second counts only up to 2 to choose the
	 * wording: one checked item gets img_deletion_msg, two or more get img_deletion_msgs.
	 */
	private void confirmDelete() {
		if (duplicateAdapter != null) {
			boolean deletable = false;

			for (int i = 0; i < duplicateAdapter.items.length; ++i)
				if (duplicateAdapter.items[i].checked) {
					deletable = true;
					break;
				}

			if (!deletable) {
				AlertDialog alert = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.alert))
						.setMessage(getString(R.string.img_selection))
						.setPositiveButton(
								getString(R.string.ok_alert),
								null).create();
				alert.show();
				return;
			}

			int count = 0;
			String msg = "";

			for (int i = 0; i < duplicateAdapter.items.length; ++i)
				if (duplicateAdapter.items[i].checked) {
					++count;

					if (count == 2) {
						msg = getString(R.string.img_deletion_msgs);
						break;

					} else
						msg = getString(R.string.img_deletion_msg);
				}

			AlertDialog alert = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.confirm_delete_alert))
					.setMessage(msg)
					.setPositiveButton(getString(R.string.ok_alert),
							new DeleteConfirmListener(this))
					.setNegativeButton(getString(R.string.cancel), null)
					.create();
			alert.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent extData) {
		/*
		 * Retrieve the resulting directory if passed-in from Folder Chooser
		 */
		if (requestCode == chooseDirRequestCode && resultCode == Activity.RESULT_OK) {
			chosenDirectory = extData.getStringExtra("chosenDir");

			// After a finished scan, a newly chosen folder opens the settings dialog instead of
			// scanning right away. The first scan starts directly with all flags false.
			if (scanFinished) // rescan requested if previous scan had finished
				showSettings();
			else
				startScan(false, false, false, false);
		} else
			showOptionsDialog();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so leaving happens only through the positive button's
		// ExitDialogListener.
		AlertDialog alert = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.alert))
				.setMessage(getString(R.string.duplicate_back_msg))
				.setPositiveButton(getString(R.string.ok_alert),
						new ExitDialogListener(this))
				.setNegativeButton(getString(R.string.cancel), null)
				.setCancelable(false).create();
		alert.show();
	}

	@Override
	public void onClick(View v) {
		if (v == deleteButton) {
			confirmDelete();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.duplicates);
		// The wake lock is taken before initViews, since the options dialog opened there can start
		// a scan.
		acquireWakeLock();
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.photos_menu, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The scanner is reset before a running task is cancelled with interruption, and the wake
		// lock is released last.
		resetScanner();

		if (scanTask != null && scanTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			scanTask.cancel(true);
		}
		releaseWakeLock();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (parent == gridView) {// This is for Grid view
			Intent intent = new Intent(ImageDuplicate.this,
					DuplicateImageDetail.class);

			// The position indexes duplicateAdapter.items directly. The "path" key matches what
			// DuplicateImageDetail reads.
			intent.putExtra("path", duplicateAdapter.items[position].path);
			startActivity(intent);
			return;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.delete:
			if (scanFinished)
				confirmDelete();
			break;

		case R.id.re_scan:
			if (scanFinished) {
				rescanRequested = true;
				showOptionsDialog();
			}
			break;

		case R.id.auto_mark:
			if (scanFinished) {
				// Auto-mark and unmark-all rerun a scan with the matching flag, and only while
				// results exist, meaning the no-record panel is not showing.
				if (noRecordLayout.getVisibility() != View.VISIBLE)
					startScan(true, false, false, false);
			}
			break;

		case R.id.unmark_all:
			if (scanFinished) {
				if (noRecordLayout.getVisibility() != View.VISIBLE)
					startScan(false, true, false, false);
			}
			break;

		case R.id.settings:
			if (scanFinished)
				showSettings();
			break;

		case R.id.delete_cache:
			if (scanFinished) {
				// Clears the scanner's cache as well as its results, then releases it.
				scanner.clear();
				scanner.clearCache();
				scanner.release();
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
