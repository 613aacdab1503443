package com.renbevio.androidcleaner;

import com.android.systemoptimizer.utils.SystemTools;

class ElapsedTextUpdater
  implements Runnable
{
  final JunkFile owner;
  private final long startTime;
  
  ElapsedTextUpdater(JunkFile junkFile, long startTime) {
    this.owner = junkFile;
    this.startTime = startTime;
  }
  
  public void run()
  {
    if (owner.tempSelectedSize - startTime > 0L) {
    	owner.tempInfoText.setText(SystemTools.formatSize(owner.tempSelectedSize - startTime));
    }
  }
}
