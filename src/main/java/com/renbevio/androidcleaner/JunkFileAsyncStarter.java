/*
 * Runnable that starts a new StorageDetectTask on junkFile each time it runs.
 */
package com.renbevio.androidcleaner;

class JunkFileAsyncStarter
  implements Runnable
{
  final JunkFile junkFile;

  JunkFileAsyncStarter(JunkFile junkFile) {
    this.junkFile = junkFile;
  }
  
  public void run()
  {
    new StorageDetectTask(junkFile).execute();
  }
}
