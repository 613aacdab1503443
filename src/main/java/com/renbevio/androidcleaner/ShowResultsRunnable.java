/*
 * Posted to the UI thread after hashing. It hides the calculating layout and shows the processing
 * layout while grouping continues in the background.
 */
package com.renbevio.androidcleaner;

import android.view.View;

class ShowResultsRunnable implements Runnable {
    final DuplicateScanTask scanTask;

    ShowResultsRunnable(DuplicateScanTask scanTask) {
        this.scanTask = scanTask;
    }

    @Override
    public void run() {
        scanTask.f.calculatingLayout.setVisibility(View.GONE);
        scanTask.f.processLayout.setVisibility(View.VISIBLE);
    }
}
