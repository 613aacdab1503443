/*
 * Cleans junk for one Uri off the UI thread. onPreExecute shows a progress dialog, then
 * doInBackground runs cleanJunkFiles, then onPostExecute closes the dialog.
 */
package com.renbevio.androidcleaner;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;

class JunkFileUriLoadTask
  extends AsyncTask<Void, Void, Void>
{
  private final Uri uri;
  private ProgressDialog progressDialog;
  final JunkFile junkFile;
  
  JunkFileUriLoadTask(JunkFile junkFile, Uri uri)
  {
    this.junkFile = junkFile;this.uri = uri;
  }
  
  protected Void doInBackground(Void... params)
  {
	  junkFile.cleanJunkFiles(this.uri);
    return null;
  }
  
  protected void dismissProgress(Void result)
  {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }
  
  protected void onPostExecute(Void result)
  {
    dismissProgress(result);
  }
  
  protected void onPreExecute()
  {
    // Arguments are context, title, message, indeterminate false and cancelable false, so the user
    // cannot close it by hand.
    progressDialog = ProgressDialog.show(junkFile, junkFile.getString(R.string.loading), junkFile.getString(R.string.pleasewait), false, false);
  }
}
