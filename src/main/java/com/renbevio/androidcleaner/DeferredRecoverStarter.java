/*
 * Each run creates and executes a new StorageDetectTask for the JunkFile, since an AsyncTask
 * instance can execute only once.
 */
package com.renbevio.androidcleaner;

class DeferredRecoverStarter implements Runnable {
    final JunkFile file;

    DeferredRecoverStarter(JunkFile file) {
        this.file = file;
    }

    @Override
    public void run() {
        new StorageDetectTask(file).execute();
    }
}
