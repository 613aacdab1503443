/*
 * Final UI step of a storage scan, posted by StorageScanTask to the UI thread once results are
 * ready. It shows the formatted temporary-file and biggest-file sizes, clears the status text,
 * recolors the clean button, binds click listeners, refreshes the summary and sorts the external
 * cache categories by name.
 */
package com.renbevio.androidcleaner;

import com.android.systemoptimizer.utils.SystemTools;

import java.util.Collections;

class ScanResultsUpdater implements Runnable {
    final StorageScanTask task;

    ScanResultsUpdater(StorageScanTask storageScanTask) {
        this.task = storageScanTask;
    }

    @Override
    public void run() {
        try {
            this.task.file.tempInfoText.setText(SystemTools.formatSize(this.task.file.tempSelectedSize));
            // The biggest-files label is updated only when that list is non-empty.
            if (this.task.file.biggestFiles.size() > 0) {
                this.task.file.biggestInfoText.setText(SystemTools.formatSize(this.task.file.biggestTotalSize));
            }
            this.task.file.scanNameText.setText("");
            this.task.file.cleanButton.setBackgroundColor(this.task.file.getResources().getColor(R.color.onetabboost_color));
            this.task.file.bindClickListeners();
            this.task.file.refreshSummary();
            Collections.sort(this.task.file.externalCacheCategories, JunkFile.categoryNameComparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
