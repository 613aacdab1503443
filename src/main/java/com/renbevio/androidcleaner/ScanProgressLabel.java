/*
 * Posted by StorageScanTask to the UI thread to show the folder currently being compared against
 * installed apps in the scan status text.
 */
package com.renbevio.androidcleaner;

class ScanProgressLabel implements Runnable {
    final StorageScanTask task;
    private final String text;

    ScanProgressLabel(StorageScanTask storageScanTask, String text) {
        this.task = storageScanTask;
        this.text = text;
    }

    @Override
    public void run() {
        task.file.scanNameText.setText(text);
    }
}
