/*
 * Runnable that sets the biggest-files label to biggestTotalSize minus deletedSize, formatted by
 * SystemTools.formatSize.
 */
package com.renbevio.androidcleaner;

import com.android.systemoptimizer.utils.SystemTools;

class TotalSizeTextUpdater
  implements Runnable
{
  final JunkFile owner;
  private final long deletedSize;

  TotalSizeTextUpdater(JunkFile junkFile, long deletedSize) {
    this.owner = junkFile;
    this.deletedSize = deletedSize;
  }
  
  public void run()
  {
    owner.biggestInfoText.setText(SystemTools.formatSize(owner.biggestTotalSize - deletedSize));
  }
}
