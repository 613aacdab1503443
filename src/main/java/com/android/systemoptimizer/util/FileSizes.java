package com.android.systemoptimizer.util;

import android.os.StatFs;

import java.io.File;

// Size and free space of the file system that holds a folder, 0 when it can't be read
public class FileSizes {
	public static long getTotalSize(File path) {
		try {
			StatFs stat = new StatFs(path.getPath());
			return stat.getBlockCountLong() * stat.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	public static long getAvailableSize(File path) {
		try {
			StatFs stat = new StatFs(path.getPath());
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}
}
