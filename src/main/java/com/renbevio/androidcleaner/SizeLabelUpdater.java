package com.renbevio.androidcleaner;

import com.android.systemoptimizer.utils.SystemTools;

class SizeLabelUpdater implements Runnable {
    final JunkFile file;
    private final long startTime;

    SizeLabelUpdater(JunkFile file, long startTime) {
        this.file = file;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        file.unusedFolderInfoText.setText(SystemTools.formatSize(file.apkSelectedSize - startTime));
    }
}
