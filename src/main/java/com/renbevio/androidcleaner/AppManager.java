/*
 * Shows installed and archived apps in two tabs that share one title holding a total size.
 * onCreate reads the installed list from the launching intent and registers receivers for package
 * add and remove broadcasts and for a "refresh_action" broadcast. It then starts AppListLoader on
 * a background thread. loadArchivedApps builds entries from the files in AlarmSettings.backupDir,
 * and the tab buttons swap the visible list and re-sum sizes for the title. onDestroy unregisters
 * both receivers and interrupts the loader.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class AppManager extends BaseActivity implements View.OnClickListener {

	public static String pendingPackage = "";
	private LinearLayout installedLayout, archivedLayout;

	Button installedButton, archivedButton;
	ListView installedList, archivedList;

	com.android.systemoptimizer.ui.ArchivedAppAdapter archivedHelper;

	private PackageChangeReceiver installReceiver;
	private RefreshReceiver refreshReceiver;

	private TextView installedLine, archivedLine;
	ArrayList<com.android.systemoptimizer.wrapper.AppEntry> installedApps, archivedApps;

	com.android.systemoptimizer.ui.AppStatus appsStatus;
	private com.android.systemoptimizer.util.BatteryPrefs settings;
	AlertDialog dialog;
	Thread loadThread;
	private PackageManager packageManager;

	/**
	 * Each call replaces loadThread with a new thread running AppListLoader, so onDestroy can
	 * interrupt only the most recently started one. showDialog is passed straight to the loader.
	 */
	void loadApps(boolean showDialog) {
		loadThread = new Thread(new AppListLoader(this, showDialog));
		loadThread.start();
	}

	// Defining views
	private void initViews() {
		installedLayout = (LinearLayout) findViewById(R.id.installed_linear);
		archivedLayout = (LinearLayout) findViewById(R.id.archived_linear);
		installedLine = (TextView) findViewById(R.id.installed_line);
		archivedLine = (TextView) findViewById(R.id.archived_line);
		installedButton = (Button) findViewById(R.id.installed_btn);
		archivedButton = (Button) findViewById(R.id.archived_btn);
		installedList = (ListView) findViewById(R.id.app_list);
		archivedList = (ListView) findViewById(R.id.archived_app_list);

		installedButton.setOnClickListener(this);
		archivedButton.setOnClickListener(this);
		// The string resource holds a placeholder token that is swapped for %d before formatting,
		// so both tab labels start with a count of 0.
		installedButton.setText(String.format(getResources().getString(
				R.string.installed).replace(
				"SIZE_OF_ISNTALLED_DO_NOT_TRANSLATE", "%d"), 0));
		archivedButton.setText(String.format(getResources().getString(
				R.string.archived).replace(
				"SIZE_OF_ARCHIVED_DO_NOT_TRANSLATE", "%d"), 0));

	}

	/**
	 * Returns one AppEntry per file in the backup folder, with its label, package name, modified
	 * date as MM/dd/yyyy, and byte size. Returns an empty list when the folder is missing or
	 * cannot be listed. It reads packageManager, so it needs onCreate to have assigned that first.
	 */
	final ArrayList loadArchivedApps() {
		ArrayList apps = new ArrayList();
		File folder = com.android.systemoptimizer.cleaner.AlarmSettings.backupDir;
		if (folder.exists()) {
			File files[] = folder.listFiles();
			// listFiles returns null on an I/O error or when the path is not a directory.
			if (files == null) {
				return apps;
			}
			for (File file : files) {
				try {
					com.android.systemoptimizer.wrapper.AppEntry app = new com.android.systemoptimizer.wrapper.AppEntry();
					// getPackageArchiveInfo returns null for a file it cannot parse; the later
					// packageName read then throws, and the outer catch skips that file.
					PackageInfo packageInfo = packageManager
							.getPackageArchiveInfo(file.getAbsolutePath(), 0);
					app.installDate = com.android.systemoptimizer.utils.SystemTools
							.formatDate(file.lastModified(), "MM/dd/yyyy");
					// The label lookup falls back from the SystemTools helper to the archive's own
					// label, then to an empty name, so a label failure alone does not drop the
					// entry.
					try {

						app.appName = com.android.systemoptimizer.utils.SystemTools
								.getAppLabel(this,
										packageInfo.applicationInfo.packageName);
					} catch (Exception ex) {
						try {
							app.appName = packageInfo.applicationInfo.loadLabel(
									packageManager).toString();
						} catch (Exception exception) {
							exception.printStackTrace();
							app.appName = "";
						}
					}
					app.sourceFile = file;
					app.size = file.length();
					app.sizeText = com.android.systemoptimizer.utils.SystemTools
							.formatSize(file.length());
					app.packageName = packageInfo.packageName;
					apps.add(app);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return apps;

	}

	public void setTitleWithSize(String size) {

		try {
			// Language index 0 sets the title and help button through the base activity. Any other
			// index installs a custom title view set to marquee, selected and repeating forever,
			// so a long localized title scrolls instead of being cut. That view gets its own help
			// image listener.
			if (settings.getLanguageIndex() == 0) {
				setHelpButton(0, 40, R.drawable.help_selector,
						getString(R.string.tips_for_app_manager), false);
				setTitle(Html.fromHtml("<font color=white> <small>"
						+ getString(R.string.app_manager)
						+ "</small> </font> <font color=#ffffff> <small>("
						+ size + ")</small> </font>"));
			} else {

				getActionBar().setDisplayShowCustomEnabled(true);
				getActionBar().setDisplayShowTitleEnabled(false);

				LayoutInflater inflater = LayoutInflater
						.from(AppManager.this);
				View titleView = inflater.inflate(R.layout.titleview, null);

				((TextView) titleView.findViewById(R.id.title))
						.setText(Html.fromHtml("<font color=white> <small>"
								+ getString(R.string.app_manager)
								+ "</small> </font> <font color=#ffffff> <small>("
								+ size + ")</small> </font>"));
				((TextView) titleView.findViewById(R.id.title))
						.setSingleLine(true);
				((TextView) titleView.findViewById(R.id.title))
						.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				((TextView) titleView.findViewById(R.id.title))
						.setFocusableInTouchMode(true);
				((TextView) titleView.findViewById(R.id.title))
						.setFreezesText(true);
				((TextView) titleView.findViewById(R.id.title))
						.setMarqueeRepeatLimit(-1);
				((TextView) titleView.findViewById(R.id.title))
						.setFocusable(true);
				((TextView) titleView.findViewById(R.id.title))
						.setSelected(true);
				// The custom view is shown only because custom display was enabled and the default
				// title hidden above.
				getActionBar().setCustomView(titleView);
				((ImageView) titleView.findViewById(R.id.helpimage))
						.setOnClickListener(new ShowTipsClickListener(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {

		// On a tab switch, highlight the chosen underline, swap list and header visibility, then
		// sum entry sizes for the title. For example, entries of 1,048,576 and 2,097,152 bytes
		// give 3,145,728 bytes passed to formatSize.
		if (v == installedButton) {

			installedLine.setBackgroundColor(getResources().getColor(
					R.color.tab_select));
			archivedLine.setBackgroundColor(getResources().getColor(
					R.color.tab_not_select));

			archivedList.setVisibility(View.GONE);
			installedList.setVisibility(View.VISIBLE);
			installedLayout.setVisibility(View.VISIBLE);
			archivedLayout.setVisibility(View.GONE);

			long totalInstallAppsSize = 0;
			// This loop needs installedApps to be non-null when the installed tab is tapped, since
			// it has no null check.
			for (com.android.systemoptimizer.wrapper.AppEntry entry : installedApps) {
				totalInstallAppsSize = totalInstallAppsSize + entry.size;
			}

			setTitleWithSize(com.android.systemoptimizer.utils.SystemTools
					.formatSize(totalInstallAppsSize));

		} else if (v == archivedButton) {

			archivedLine.setBackgroundColor(getResources().getColor(
					R.color.tab_select));
			installedLine.setBackgroundColor(getResources().getColor(
					R.color.tab_not_select));

			archivedList.setVisibility(View.VISIBLE);
			installedList.setVisibility(View.GONE);
			installedLayout.setVisibility(View.GONE);
			archivedLayout.setVisibility(View.VISIBLE);

			long totalArchivedAppsSize = 0;

			// When archivedApps is null the total stays 0.
			if (archivedApps != null) {
				for (com.android.systemoptimizer.wrapper.AppEntry entry : archivedApps) {
					totalArchivedAppsSize = totalArchivedAppsSize + entry.size;
				}
			}

			setTitleWithSize(com.android.systemoptimizer.utils.SystemTools
					.formatSize(totalArchivedAppsSize));
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_app_manager);

		settings = new com.android.systemoptimizer.util.BatteryPrefs(
				this);

		// settings must exist before this call because setTitleWithSize reads its language index.
		// Otherwise the NullPointerException is caught and printed, and no title is set.
		setTitleWithSize("0.00MB");

		setBackIcon(R.drawable.back_white);

		setHeaderColor(getResources().getColor(R.color.header_color));

		initViews();
		// Installed entries arrive as a serializable extra under "apps_status"; the list is null
		// if the launching intent lacks it.
		installedApps = (ArrayList) getIntent().getSerializableExtra(
				"apps_status");
		installReceiver = new PackageChangeReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a package: URI, so the filter needs this data scheme to match
		// them.
		filter.addDataScheme("package");
		registerReceiver(installReceiver, filter);

		refreshReceiver = new RefreshReceiver(this);
		IntentFilter refreshFilter = new IntentFilter("refresh_action");
		registerReceiver(refreshReceiver, refreshFilter);

		// Assigned before the loader thread starts, since loadArchivedApps dereferences it.
		packageManager = getPackageManager();

		loadApps(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If unregistering the first receiver throws, the second call is skipped and the error is
		// printed.
		try {
			unregisterReceiver(installReceiver);
			unregisterReceiver(refreshReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (loadThread != null) {
			if (loadThread != null && loadThread.isAlive()) {
				loadThread.interrupt();
			}
		}
	}

}
