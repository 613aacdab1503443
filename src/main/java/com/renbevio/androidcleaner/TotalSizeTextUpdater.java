package com.renbevio.androidcleaner;

import com.android.systemoptimizer.utils.SystemTools;

class TotalSizeTextUpdater
  implements Runnable
{
  final JunkFile owner;
  private final long baseTime;

  TotalSizeTextUpdater(JunkFile junkFile, long baseTime) {
    this.owner = junkFile;
    this.baseTime = baseTime;
  }
  
  public void run()
  {
    owner.biggestInfoText.setText(SystemTools.formatSize(owner.biggestTotalSize - baseTime));
  }
}
