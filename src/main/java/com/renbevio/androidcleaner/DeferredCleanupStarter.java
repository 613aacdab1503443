/*
 * Runnable that starts a new StorageDetectTask for the JunkFile activity each time it runs.
 */
package com.renbevio.androidcleaner;

class DeferredCleanupStarter implements Runnable {
    final JunkFile file;

    DeferredCleanupStarter(JunkFile file) {
        this.file = file;
    }

    @Override
    public void run() {
        new StorageDetectTask(file).execute();
    }
}
