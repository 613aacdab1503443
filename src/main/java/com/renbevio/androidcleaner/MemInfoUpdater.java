/*
 * Refreshes the home screen's two circular gauges. It styles the storage and RAM bars with sizes
 * chosen by screen density and display mode, sets the storage bar from SystemTools.usedSize and
 * totalSize, then reads RAM from ActivityManager.MemoryInfo and shows the percent used and a
 * used/total text. percentUsed and freeMemory are package-visible fields because
 * MemProgressListener reads them while the RAM bar animates. Any exception ends the refresh with a
 * printed stack trace, leaving later steps undone.
 */
package com.renbevio.androidcleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;

import com.android.systemoptimizer.utils.SystemTools;

class MemInfoUpdater implements Runnable{

	/**
	 * Share of RAM in use, from 0 to 100; set by run and read by MemProgressListener.
	 */
	int percentUsed;
	/**
	 * Available RAM in KB from the latest run.
	 */
	long freeMemory;
	private long totalMemory;
	/**
	 * buffers and cachedMemory are reset to zero in run and nothing below sets them, so they add
	 * nothing to the sums.
	 */
	private long buffers;
	private long cachedMemory;
	final MainFragment fragment;

	MemInfoUpdater(MainFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void run() {
		try {
			// STORAGE BAR
			fragment.cleanProgressBar.setStrokeWidth(30.0F);
			fragment.cleanProgressBar.setTitleColor(Color.parseColor("#003265"));
			fragment.cleanProgressBar.setSubTitle(fragment.getResources().getString(R.string.storageused));
			fragment.cleanProgressBar.setTitleTypeface(fragment.getActivity());
			// RAM BAR
			fragment.ramProgressBar.setStrokeWidth(30.0F);
			fragment.ramProgressBar.setTitleColor(Color.parseColor("#003265"));
			fragment.ramProgressBar.setSubTitle(fragment.getResources().getString(R.string.ram));
			fragment.ramProgressBar.setTitleTypeface(fragment.getActivity());

			// A displayMode above zero picks a smaller storage subtitle in the density branches;
			// the fallback branch ignores it.
			int displayMode = fragment.settings.getDisplayMode();
			// For 320 dpi Scale
			if(SystemTools.getDensityDpi(fragment.getActivity())==DisplayMetrics.DENSITY_XHIGH){
				fragment.cleanProgressBar.setTitleSize(65);
				if (displayMode > 0) {
					fragment.cleanProgressBar.setSubTitleSize(15);
				} else {
					fragment.cleanProgressBar.setSubTitleSize(25);
				}

				fragment.ramProgressBar.setTitleSize(60);
				fragment.ramProgressBar.setSubTitleSize(20);

			}
			// For 480 dpi Scale
			else if(SystemTools.getDensityDpi(fragment.getActivity())==DisplayMetrics.DENSITY_XXHIGH){
				fragment.cleanProgressBar.setTitleSize(100);
				if (displayMode > 0) {
					fragment.cleanProgressBar.setSubTitleSize(25);
				} else {
					fragment.cleanProgressBar.setSubTitleSize(40);
				}
				fragment.ramProgressBar.setTitleSize(85);
				fragment.ramProgressBar.setSubTitleSize(30);
			}
			// For 640 dpi Scale
			else if(SystemTools.getDensityDpi(fragment.getActivity())==DisplayMetrics.DENSITY_XXXHIGH){
				fragment.cleanProgressBar.setTitleSize(150);
				if (displayMode > 0) {
					fragment.cleanProgressBar.setSubTitleSize(38);
				} else {
					fragment.cleanProgressBar.setSubTitleSize(58);
				}
				// Only at this density are the stroke widths changed again, overriding the 30 set
				// above.
				fragment.cleanProgressBar.setStrokeWidth(60.0F);
				fragment.ramProgressBar.setTitleSize(100);
				fragment.ramProgressBar.setSubTitleSize(35);
				fragment.ramProgressBar.setStrokeWidth(40.0F);

			}
			// for 240 dpi scale
			else if(SystemTools.getDensityDpi(fragment.getActivity())==DisplayMetrics.DENSITY_HIGH){
				fragment.cleanProgressBar.setTitleSize(50);
				if (displayMode > 0) {
					fragment.cleanProgressBar.setSubTitleSize(13);
				} else {
					fragment.cleanProgressBar.setSubTitleSize(18);
				}
				fragment.ramProgressBar.setTitleSize(28);
				fragment.ramProgressBar.setSubTitleSize(13);

			}
			// for any other dpi
			else{
				fragment.cleanProgressBar.setTitleSize(40);
				fragment.cleanProgressBar.setSubTitleSize(20);
				fragment.ramProgressBar.setTitleSize(20);
				fragment.ramProgressBar.setSubTitleSize(10);
			}
			// Integer percent of storage used; for example, 30 of 120 gives 25.
			fragment.cleanProgressBar.setProgress((int) ((SystemTools.usedSize * 100) / (SystemTools.totalSize)));

			totalMemory = 0;
			freeMemory = 0;
			buffers = 0;
			cachedMemory = 0;

			// total and available RAM (free plus reclaimable buffers and cache) in KB, as the system counts them
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			((ActivityManager) fragment.getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
			// Dividing by 1024 turns bytes into KB; this KB value is also saved to settings.
			totalMemory = memoryInfo.totalMem / 1024;  // Contains the static amount of total memory

			fragment.settings.setTotalMemory(totalMemory);

			// With a total of 4,000,000 KB and 1,000,000 KB available, percentUsed below becomes
			// 100 - 25 = 75.
			freeMemory = memoryInfo.availMem / 1024;   // Contains the amount of memory at the moment

			// RAM in use by processes: total minus free, buffers and cache
			percentUsed = (int) (100 - (((freeMemory + buffers + cachedMemory) * 100) / totalMemory));

			String storageText= "<u>"+SystemTools.formatSize(SystemTools.usedSize)+" / "+SystemTools.formatSize(SystemTools.totalSize)+"</u>";
			fragment.storageDetail.setText(Html.fromHtml(storageText));
			// Used RAM is total minus free, multiplied by 1024 to undo the KB conversion before
			// formatting.
			fragment.ramDetail.setText(SystemTools.formatSize((totalMemory-freeMemory-buffers-cachedMemory)*1024)+ " / "+SystemTools.formatSize(totalMemory*1024));

			// RAM animation only runs on devices with more than two cores
			if(SystemTools.cpuCount>2){
				fragment.ramProgressBar.animateProgressTo(0, percentUsed, new MemProgressListener(this));
			} else{
				// Without animation the title is set once; under 1 percent it shows the free RAM
				// size instead of 0%.
				fragment.ramProgressBar.setProgress(percentUsed);
				if (percentUsed < 1) {
					fragment.ramProgressBar.setTitle(SystemTools.formatSize(freeMemory * 1024));
				} else {
					fragment.ramProgressBar.setTitle(percentUsed + "%");
				}
			}

			// The bar colour has three bands: up to 50, 51 to 70, and above 70; for example, 75
			// takes the third.
			if(percentUsed<=50){  
				fragment.ramProgressBar.setProgressColor("#a8d200");
			}else if(percentUsed<=70){  
				fragment.ramProgressBar.setProgressColor("#F37A21");
			}else{
				fragment.ramProgressBar.setProgressColor("#C34D4D");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
