/*
 * Runnable whose run starts storage detection by executing a new StorageDetectTask bound to the
 * held JunkFile.
 */
package com.renbevio.androidcleaner;

class DeferredScanStarter implements Runnable {
    final JunkFile file;

    DeferredScanStarter(JunkFile file) {
        this.file = file;
    }

    @Override
    public void run() {
        new StorageDetectTask(file).execute();
    }
}
