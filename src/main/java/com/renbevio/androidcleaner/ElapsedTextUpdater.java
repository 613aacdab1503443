/*
 * Runnable that shows the selected temp-file size left after deleting deletedSize, and only when
 * that remainder is above zero.
 */
package com.renbevio.androidcleaner;

import com.android.systemoptimizer.utils.SystemTools;

class ElapsedTextUpdater
  implements Runnable
{
  final JunkFile owner;
  private final long deletedSize;
  
  ElapsedTextUpdater(JunkFile junkFile, long deletedSize) {
    this.owner = junkFile;
    this.deletedSize = deletedSize;
  }
  
  public void run()
  {
    if (owner.tempSelectedSize - deletedSize > 0L) {
    	owner.tempInfoText.setText(SystemTools.formatSize(owner.tempSelectedSize - deletedSize));
    }
  }
}
