package com.android.systemoptimizer.wrapper;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

// A storage root to scan, and the flags of the scan in progress
public class ScanSettings {
	public static boolean isRunning;
	public static boolean scanCancelled;
	public static boolean includeHidden;
	public String path;

	public ScanSettings(String path) {
		this.path = path;
	}

	// The primary shared storage when it is a card of its own, or null when it is not mounted or emulated on the app storage (/data)
	public static ScanSettings getInternalStorage(Context context) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || Environment.isExternalStorageEmulated()) {
			return null;
		}
		return new ScanSettings(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	// Every mounted storage root by its path that is not the app storage: a primary card of its own first, then removable cards
	public static Map<String, ScanSettings> getStorageMap(Context context) {
		Map<String, ScanSettings> map = new LinkedHashMap<String, ScanSettings>();
		ScanSettings primary = getInternalStorage(context);
		if (primary != null) {
			map.put(primary.path, primary);
		}
		File[] dirs = context.getExternalFilesDirs(null);
		for (int i = 1; i < dirs.length; i++) {
			if (dirs[i] != null && dirs[i].getAbsolutePath().contains("/Android/")) {
				String root = dirs[i].getAbsolutePath().substring(0, dirs[i].getAbsolutePath().indexOf("/Android/"));
				map.put(root, new ScanSettings(root));
			}
		}
		return map;
	}
}
