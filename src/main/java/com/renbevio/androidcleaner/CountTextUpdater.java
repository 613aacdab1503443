/*
 * Runs on the UI thread to show a scan count in calculatingText. Counts where count % 9 equals 1
 * are skipped, so 10 is not shown and 11 is.
 */
package com.renbevio.androidcleaner;

class CountTextUpdater implements Runnable {
    private final int count;
    final DuplicateScanTask scanTask;

    CountTextUpdater(DuplicateScanTask scanTask, int count) {
        this.scanTask = scanTask;
        this.count = count;
    }

    @Override
    public void run() {
        if (count % 9 != 1) {
            scanTask.f.calculatingText.setText(String.valueOf(count));
        }
    }
}
