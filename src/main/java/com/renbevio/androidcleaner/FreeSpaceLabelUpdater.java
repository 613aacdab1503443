/*
 * Runnable that sets the unused-folder label to unusedTotalSize minus deletedSize, formatted by
 * SystemTools.formatSize, with no check for zero.
 */
package com.renbevio.androidcleaner;

import com.android.systemoptimizer.utils.SystemTools;

class FreeSpaceLabelUpdater
  implements Runnable
{
  final JunkFile owner;
  private final long deletedSize;

  FreeSpaceLabelUpdater(JunkFile junkFile, long deletedSize) {
    this.owner = junkFile;
    this.deletedSize = deletedSize;
  }
  
  public void run()
  {
    owner.unusedFolderInfoText.setText(SystemTools.formatSize(owner.unusedTotalSize - deletedSize));
  }
}
