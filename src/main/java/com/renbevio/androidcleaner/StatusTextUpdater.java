/*
 * Sets the JunkFile scan status text to the held string; post it to the UI thread, since views
 * require that.
 */
package com.renbevio.androidcleaner;

class StatusTextUpdater implements Runnable {
    final JunkFile file;
    private final String text;

    StatusTextUpdater(JunkFile file, String text) {
        this.file = file;
        this.text = text;
    }

    @Override
    public void run() {
        file.scanNameText.setText(text);
    }
}
