package com.renbevio.androidcleaner;

import com.android.systemoptimizer.utils.SystemTools;

class FreeSpaceLabelUpdater
  implements Runnable
{
  final JunkFile owner;
  private final long baseTime;

  FreeSpaceLabelUpdater(JunkFile junkFile, long baseTime) {
    this.owner = junkFile;
    this.baseTime = baseTime;
  }
  
  public void run()
  {
    owner.unusedFolderInfoText.setText(SystemTools.formatSize(owner.unusedTotalSize - baseTime));
  }
}
