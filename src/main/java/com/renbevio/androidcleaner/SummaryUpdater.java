/*
 * Posted by StorageScanTask to the UI thread to show the formatted selected total and pendingBytes
 * through updateSummaryViews, and the external cache total in its own label.
 */
package com.renbevio.androidcleaner;

import com.android.systemoptimizer.utils.SystemTools;

class SummaryUpdater implements Runnable {
    final StorageScanTask task;

    SummaryUpdater(StorageScanTask storageScanTask) {
        this.task = storageScanTask;
    }

    @Override
    public void run() {
        task.file.updateSummaryViews(SystemTools.formatSize(task.file.selectedTotal), SystemTools.formatSize(task.file.pendingBytes));
        task.file.externalCacheInfoText.setText(SystemTools.formatSize(task.file.externalCacheTotalSize));
    }
}
