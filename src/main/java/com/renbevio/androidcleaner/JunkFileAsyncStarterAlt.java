/*
 * Runnable that, like its twin, starts a new StorageDetectTask on junkFile each run.
 */
package com.renbevio.androidcleaner;

class JunkFileAsyncStarterAlt
  implements Runnable
{
  final JunkFile junkFile;

  JunkFileAsyncStarterAlt(JunkFile junkFile) {
    this.junkFile = junkFile;
  }
  
  public void run()
  {
    new StorageDetectTask(junkFile).execute();
  }
}
