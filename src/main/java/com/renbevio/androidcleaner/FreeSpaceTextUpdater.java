/*
 * Runnable that sets the APK label to apkTotalSize minus deletedSize, formatted by
 * SystemTools.formatSize, with no lower bound.
 */
package com.renbevio.androidcleaner;

import com.android.systemoptimizer.utils.SystemTools;

class FreeSpaceTextUpdater
  implements Runnable
{
  final JunkFile owner;
  private final long deletedSize;

  FreeSpaceTextUpdater(JunkFile junkFile, long deletedSize) {
    this.owner = junkFile;
    this.deletedSize = deletedSize;
  }
  
  public void run()
  {
    owner.apkInfoText.setText(SystemTools.formatSize(owner.apkTotalSize - deletedSize));
  }
}
