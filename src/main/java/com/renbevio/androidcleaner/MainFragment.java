/*
 * Home-screen fragment that shows RAM and storage gauges, routes taps on its tiles and buttons to
 * other screens, and starts a one-tap boost. onActivityCreated loads settings, looks up views in
 * the host activity and registers this fragment as their click listener. onResume recomputes
 * storage usage, runs the memory updater and fills the storage gauge. The boost starts a
 * CacheCleanTask thread that is given this fragment and is limited by a 60-second cooldown.
 * Package-visible helpers scan files, delete empty folders and toggle clickability, using the
 * scannedFiles list and the static AlarmSettings.cachedItems collection.
 */
package com.renbevio.androidcleaner;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.systemoptimizer.UI.CircularProgressBar;
import com.android.systemoptimizer.util.BatteryPrefs;
import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.FileEntry2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements View.OnClickListener {

	/**
	 * Integer.MAX_VALUE as the limit asks the ActivityManager for every running service rather
	 * than a capped number.
	 */
	@SuppressLint("NewApi")
	List<ActivityManager.RunningServiceInfo> getRunningServices(Context con) {
		ActivityManager am = (ActivityManager) con
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);

		return am.getRunningServices(Integer.MAX_VALUE);
	}

	public MainFragment() {
	}

	ImageView animationImage;
	RelativeLayout animationLayout;
	Button boostButton;
	com.android.systemoptimizer.util.BatteryPrefs settings;

	private Thread _scanThread;
	private Handler _uiHandler;
	/**
	 * Epoch milliseconds of the last accepted boost; 0 means none yet, so the first tap always
	 * passes the cooldown check.
	 */
	private long lastBoostTime = 0;
	private long boostCooldownMs = 60000; // 60 seconds

	ArrayList apps = com.android.systemoptimizer.utils.SystemTools.getExclusionList(this.getActivity());
	
	/**
	 * Receives the entries found by scanDirectory; it must be assigned before that method runs,
	 * because entries are added with no null check.
	 */
	ArrayList scannedFiles;

	FileEntry2 junkInfo;
	/**
	 * Memory-info refresher, run once by runRefresh and removed from _uiHandler in onDestroy.
	 */
	Runnable mTasks = new MemInfoUpdater(this);
	/**
	 * Byte counters, reset to zero by every startScan.
	 */
	long totalBytes = 0;
	long scannedBytes = 0;

	CheckBox junkAutoCleanCheckBox;

	LinearLayout appLinear, junkLinear, storageBoostLinear, cloudLinear,
			duplicateLinear, batteryLinear, memoryLinear, unusedLinear,
			circleLayout;

	ImageButton appButton, junkButton, storageBoostButton, cloudButton,
			duplicateButton, batteryButton;

	CircularProgressBar ramProgressBar, cleanProgressBar;

	TextView storageDetail, ramDetail;
	
	boolean cleaningInProgress;

	/**
	 * Looks views up in the host activity, not in a root view, so it only works once the
	 * activity's content holds this fragment's inflated layout; any id that is not found leaves
	 * its field null.
	 */
	private void initViews() {

		ramProgressBar = (CircularProgressBar) getActivity().findViewById(
				R.id.circularprogressbar1);
		cleanProgressBar = (CircularProgressBar) getActivity().findViewById(
				R.id.circularprogressbar2);

		appButton = (ImageButton) getActivity().findViewById(R.id.app);
		junkButton = (ImageButton) getActivity().findViewById(R.id.junk_btn);
		batteryButton = (ImageButton) getActivity().findViewById(
				R.id.battery_btn);
		duplicateButton = (ImageButton) getActivity().findViewById(
				R.id.duplicate_btn);
		duplicateLinear = (LinearLayout) getActivity().findViewById(
				R.id.duplicate_linear);
		storageBoostButton = (ImageButton) getActivity().findViewById(
				R.id.storage_boost_btn);
		cloudButton = (ImageButton) getActivity().findViewById(R.id.cloud_btn);

		appLinear = (LinearLayout) getActivity().findViewById(R.id.app_linear);
		junkLinear = (LinearLayout) getActivity().findViewById(
				R.id.junk_linear);
		storageBoostLinear = (LinearLayout) getActivity().findViewById(
				R.id.storage_boost_linear);
		cloudLinear = (LinearLayout) getActivity().findViewById(
				R.id.cloud_linear);

		batteryLinear = (LinearLayout) getActivity().findViewById(
				R.id.battery_linear);

		boostButton = (Button) getActivity().findViewById(R.id.onetabboost);
		animationImage = (ImageView) getActivity().findViewById(
				R.id.animation_image);
		animationLayout = (RelativeLayout) getActivity().findViewById(
				R.id.animation_layout);
		circleLayout = (LinearLayout) getActivity().findViewById(
				R.id.circle_layout);
		junkAutoCleanCheckBox = (CheckBox) getActivity().findViewById(
				R.id.junkautoclean_chkbox);
		storageDetail = (TextView) getActivity()
				.findViewById(R.id.storage_detail);
		ramDetail = (TextView) getActivity().findViewById(R.id.ram_detail);

		// createFromAsset throws if the font asset is missing, and then none of the typefaces
		// below are applied.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				 "Roboto-Light.ttf");
		boostButton.setTypeface(tf, Typeface.BOLD);
		boostButton.setTypeface(tf);
		storageDetail.setTypeface(tf, Typeface.BOLD);
		ramDetail.setTypeface(tf, Typeface.BOLD);
		storageDetail.setTypeface(tf);
		ramDetail.setTypeface(tf);
	}

	/**
	 * Fades the button between full and 70% opacity: one pass plus three reversed repeats runs
	 * out, in, out, in over about 4 × 1530 = 6120 ms and ends fully opaque.
	 */
	private void startButtonAnimation(Button button) {
		Animation animation = new AlphaAnimation(1F, 0.7F);

		// Configure the animation on the button
		animation.setDuration(1530); // duration in milliseconds
		animation.setInterpolator(new LinearInterpolator()); // do not alter
																// animation
		// rate
		animation.setRepeatCount(3); // Repeat animation three times
		animation.setRepeatMode(Animation.REVERSE); // Reverse animation at
													// the end so the button
													// will fade back in

		// set this animation to button
		button.startAnimation(animation);

	}

	/**
	 * Walks root depth first, recursing into subdirectories and adding a FileEntry2 with size and
	 * path for each file whose path is not already in AlarmSettings.cachedItems. A root that does
	 * not exist, or a directory whose listFiles returns null, is skipped silently; end_with and
	 * signature are passed on unchanged to each recursive call.
	 */
	void scanDirectory(File root, final String end_with,
			FileEntry2 signature) {
		if (root.exists()) {
			File[] list = root.listFiles();
			if (list != null)
				for (int i = 0; i < list.length; i++) {
					if (list[i].isDirectory()) {
						scanDirectory(list[i], end_with, signature);
					} else {
						FileEntry2 entry = new FileEntry2();
						entry.size = list[i].length();
						entry.path = list[i].toString();
						if (!com.android.systemoptimizer.cleaner.AlarmSettings.cachedItems.contains(entry.path))
							scannedFiles.add(entry);
					}
				}
		}
	}

	/**
	 * Deletes folderPath if it is an empty directory, then checks its parent, so a chain of
	 * emptied folders collapses upward: after "/x/y/z" is deleted, "/x/y" is checked and removed
	 * too if z was its only entry. It stops at the first non-empty folder, at a path that cannot
	 * be listed, or when a delete fails.
	 */
	void deleteEmptyDirectory(String folderPath) {

		File f = new File(folderPath);

		File[] files = f.listFiles();

		if (files != null) {
			if (files.length == 0) {
				// if success,try next folder
				if (new File(folderPath).delete()) {

					// The parent path is everything before the last "/".
					deleteEmptyDirectory(folderPath.substring(0,
							folderPath.lastIndexOf("/")));
				}
				// if fail to delete,put it into system ignore file list
				else {

					try {

						// The undeletable folder goes into the shared cachedItems collection,
						// which scanDirectory also checks.
						com.android.systemoptimizer.cleaner.AlarmSettings.cachedItems.add(folderPath);

					} catch (Exception ex) {
						ex.printStackTrace();

					}

				}
			}

		}

	}

	/**
	 * Registers this fragment on each given view and skips nulls, so views that were never found
	 * do not throw.
	 */
	private void setOnClickListeners(View... views) {

		for (int i = 0; i < views.length; i++) {
			View v = views[i];
			if (v != null) {
				v.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		settings = new BatteryPrefs(getActivity());
		
		// Views must be looked up before listeners are attached; any field still null is skipped
		// by setOnClickListeners.
		initViews();
		setOnClickListeners(memoryLinear, appLinear, unusedLinear, junkLinear,
				storageBoostLinear, cloudLinear, appButton, junkButton,
				storageBoostButton, cloudButton, cleanProgressBar,
				boostButton, batteryLinear, batteryButton, duplicateButton,
				duplicateLinear, storageDetail);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Most cases only pick an intent, which is started at the end; the boost case and the
		// store-listing branches act directly instead.
		switch (v.getId()) {
		case R.id.storage_detail:
			intent = new Intent(getActivity(), StorageMediaManager.class);
			break;
		case R.id.onetabboost: {
			// The button is disabled first so that a quick second tap cannot start another scan;
			// when a scan is started it stays unclickable here.
			boostButton.setClickable(false);
			long now = System.currentTimeMillis();
			// Cooldown example: with lastBoostTime 10000, a tap at 40000 gives 30000, which is not
			// above 60000, so the toast shows and the button is re-enabled; a tap at 80000 passes
			// and starts a scan.
			if (now - lastBoostTime > boostCooldownMs) {
				startScan();
				lastBoostTime = now;
			} else {
				boostButton.setClickable(true);
				Toast.makeText(getActivity(),
						getResources().getString(R.string.alreadyboost),
						Toast.LENGTH_SHORT).show();
			}
			break;

		}
		case R.id.junk_linear:
			intent = new Intent(getActivity(), JunkFile.class);
			break;
		case R.id.junk_btn:
			intent = new Intent(getActivity(), JunkFile.class);
			break;
		case R.id.duplicate_linear:
			intent = new Intent(getActivity(), SaveBatteryActivity.class);
			break;
		case R.id.duplicate_btn:
			intent = new Intent(getActivity(), SaveBatteryActivity.class);
			break;
		case R.id.battery_linear:
			intent = new Intent(getActivity(), SaveBatteryActivity.class);
			break;
		case R.id.battery_btn:
			intent = new Intent(getActivity(), SaveBatteryActivity.class);
			break;
		case R.id.storage_boost_linear:
			intent = new Intent(getActivity(), StorageMediaManager.class);
			break;
		case R.id.storage_boost_btn:
			intent = new Intent(getActivity(), StorageMediaManager.class);
			break;
		case R.id.app_linear:
			intent = new Intent(getActivity(), AppManager.class);
			break;
		case R.id.app:
			intent = new Intent(getActivity(), AppManager.class);
			break;
		case R.id.cloud_linear:
			// Without a network the method returns early, so no intent is started.
			if (!com.android.systemoptimizer.util.NetworkUtils
					.isNetworkAvailable(getActivity())) {
				Toast.makeText(getActivity(),
						getString(R.string.no_internet_msg), Toast.LENGTH_LONG)
						.show();
				return;
			} else {

				// If the package is not installed, its store listing is opened; when no app can
				// handle the market URI, the ActivityNotFoundException fallback opens the web
				// listing.
				if (!com.android.systemoptimizer.cleaner.AlarmSettings.isPackageInstalled(getActivity(),
						"com.rightbackup")) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=com.rightbackup")));
						break;
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=com.rightbackup")));
						break;
					}
				} else {
					// getLaunchIntentForPackage returns null when the package has no launchable
					// activity, and then nothing is started below.
					intent = getActivity().getPackageManager()
							.getLaunchIntentForPackage("com.rightbackup");
				}
				break;
			}
		// Same network, store and launch handling as cloud_linear.
		case R.id.cloud_btn:
			if (!com.android.systemoptimizer.util.NetworkUtils
					.isNetworkAvailable(getActivity())) {
				Toast.makeText(getActivity(),
						getString(R.string.no_internet_msg), Toast.LENGTH_LONG)
						.show();
				return;
			} else {

				if (!com.android.systemoptimizer.cleaner.AlarmSettings.isPackageInstalled(getActivity(),
						"com.rightbackup")) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=com.rightbackup")));
						break;
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=com.rightbackup")));
						break;
					}
				} else {
					intent = getActivity().getPackageManager()
							.getLaunchIntentForPackage("com.rightbackup");
				}
				break;
			}

		}

		// Chosen intents go through startActivityForResult with request code 1; onActivityResult
		// only delegates to super.
		if (intent != null) {
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		
		try {
			// Cancels a notification by its fixed id; any exception here is ignored.
			NotificationManager notificationManager = (NotificationManager) getActivity()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(245164);
		} catch (Exception e) {

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.activity_main, container,
				false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes any queued runs of mTasks so none runs after destruction; _uiHandler is still
		// null if runRefresh never ran.
		if (_uiHandler != null)
			_uiHandler.removeCallbacks(mTasks);
	}

	@Override
	public void onResume() {

		// Any exception from the refresh, including one from super.onResume, is swallowed, so a
		// failed refresh leaves the gauges as they were.
		try {
			super.onResume();
			updateProgress();

		} catch (Exception er) {

		}

	}

	/**
	 * Refreshes the storage gauge and the boost animation; it is synchronized on the fragment, as
	 * startScan is, so the two never run at the same time.
	 */
	synchronized void updateProgress() {

		// Clears the two static running flags, then recomputes storage usage into SystemTools'
		// static fields, which are read below.
		com.android.systemoptimizer.wrapper.ScanSettings.isRunning = false;
		com.android.systemoptimizer.cleaner.AlarmSettings.running = false;
		com.android.systemoptimizer.utils.SystemTools.calculateStorageUsage(getActivity());

		try {
			// Sleeps half a second on the calling thread, which is the main thread when this is
			// reached from onResume.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		runRefresh();

		// Percentage is usedSize * 100 / totalSize, so 8 of 32 units gives 25; devices with more
		// than two CPUs animate from 0 to it with a StorageProgressListener, and others set it at
		// once.
		if (SystemTools.cpuCount > 2) {
			cleanProgressBar.animateProgressTo(0, (int) (SystemTools.usedSize * 100 / SystemTools.totalSize), new StorageProgressListener(this));
		} else {
			// Below 1% the title shows the formatted used size instead: 300 of 100000 units gives
			// 0.3, or 0 in integer maths, both under 1, so "0%" is never shown.
			if (SystemTools.usedSize * 100 / SystemTools.totalSize < 1) {
				cleanProgressBar.setTitle(SystemTools
						.formatSize(SystemTools.usedSize));
			} else
				cleanProgressBar.setTitle((int) (SystemTools.usedSize * 100 / SystemTools.totalSize)
						+ "%");
			cleanProgressBar.setProgress((int) (SystemTools.usedSize * 100 / SystemTools.totalSize));
		}

		startButtonAnimation(boostButton);

	}

	/**
	 * Makes each non-null view unclickable; exceptions are printed, not thrown.
	 */
	void disableViews(View... views) {
		try {
			for (int i = 0; i < views.length; i++) {
				View v = views[i];
				if (v != null) {
					v.setClickable(false);

				}
			}
		} catch (Exception err) {
			err.printStackTrace();
		}

	}

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
	 * that has one, such as the main thread; mTasks then runs once, right away, on that thread.
	 */
	private void runRefresh() {
		try {
			_uiHandler = new Handler();
			mTasks.run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counterpart of disableViews: makes each non-null view clickable and prints any exception.
	 */
	void enableViews(View... views) {

		try {
			for (int i = 0; i < views.length; i++) {
				View v = views[i];
				if (v != null) {
					v.setClickable(true);
					}
			}
		} catch (Exception err) {
			err.printStackTrace();
		}

	}

	/**
	 * Resets both counters and starts a CacheCleanTask, given this fragment, on a new thread; the
	 * returned totalBytes is read right after the reset, and onClick ignores it.
	 */
	private synchronized long startScan() {
		totalBytes = 0;
		scannedBytes = 0;
				
		_scanThread = new Thread(new CacheCleanTask(this));
		_scanThread.start();
		return totalBytes;
	}
	
	/**
	 * Sums the Dalvik, native and other PSS of one process, values Debug.MemoryInfo gives in
	 * kilobytes; index 0 is the only entry, since exactly one pid is requested.
	 */
	long getProcessMemory(Context context, int pid) {
	    final ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	    final Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(new int[]{pid});

	    return memInfo[0].dalvikPss + memInfo[0].otherPss + memInfo[0].nativePss;
	}
	

}
