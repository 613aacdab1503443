/*
 * Runs on the UI thread to show scan progress as "progress/total" in processingText. It is skipped
 * when progress % 9 equals 1, so 10 of 50 is not shown while 11 of 50 shows "11/50".
 */
package com.renbevio.androidcleaner;

class ProgressTextUpdater implements Runnable {
    private final int progress;
    private final int total;
    final DuplicateScanTask scanTask;

    ProgressTextUpdater(DuplicateScanTask scanTask, int progress, int total) {
        this.scanTask = scanTask;
        this.progress = progress;
        this.total = total;
    }

    @Override
    public void run() {
        if (progress % 9 != 1) {
            try {
                Thread.sleep(0L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                // Exceptions from the view are printed and swallowed, so a failed update does not
                // escape onto the UI thread.
                scanTask.f.processingText.setText(progress + "/" + total);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
