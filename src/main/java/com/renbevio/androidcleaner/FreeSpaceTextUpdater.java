package com.renbevio.androidcleaner;

import com.android.systemoptimizer.utils.SystemTools;

class FreeSpaceTextUpdater
  implements Runnable
{
  final JunkFile owner;
  private final long baseTime;

  FreeSpaceTextUpdater(JunkFile junkFile, long baseTime) {
    this.owner = junkFile;
    this.baseTime = baseTime;
  }
  
  public void run()
  {
    owner.apkInfoText.setText(SystemTools.formatSize(owner.apkTotalSize - baseTime));
  }
}
