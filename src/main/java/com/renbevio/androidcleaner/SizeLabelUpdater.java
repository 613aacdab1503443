/*
 * Runnable that shows apkSelectedSize minus deletedSize, formatted, in the unused-folder label;
 * for example 500 bytes selected and 200 deleted shows the formatted 300 bytes.
 */
package com.renbevio.androidcleaner;

import com.android.systemoptimizer.utils.SystemTools;

class SizeLabelUpdater implements Runnable {
    final JunkFile file;
    private final long deletedSize;

    SizeLabelUpdater(JunkFile file, long deletedSize) {
        this.file = file;
        this.deletedSize = deletedSize;
    }

    @Override
    public void run() {
        file.unusedFolderInfoText.setText(SystemTools.formatSize(file.apkSelectedSize - deletedSize));
    }
}
