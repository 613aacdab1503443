package com.renbevio.androidcleaner;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;

import com.android.systemoptimizer.utils.SystemTools;

/**
 * Asynchronous task for loading media files in a background thread.
 *
 * Requires one argument: URI (Uri) of the content provider which will be queried.
 */
class LoadMediaTask extends AsyncTask<Void, Void, Void> {
    // Reference to the enclosing MediaContentActivity.
    final MediaContentActivity activity;

    /** The URI of the content provider which will be queried. */
    private final Uri uri;
    /**
     * Created in onPreExecute; checked for null before it is dismissed.
     */
    private ProgressDialog progressDialog;

    LoadMediaTask(MediaContentActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    /**
     * Loads the files based on the URI passed in the constructor.
     */
    @Override
    protected Void doInBackground(Void... params) {
        // The background step deletes the checked files for uri; the list and summary are
        // refreshed afterwards in onPostExecute.
        activity.deleteCheckedFiles(uri);
        return null;
    }

    @Override
    protected void onPreExecute() {
        // Not cancelable, so the user cannot dismiss it while the deletion runs.
        progressDialog = ProgressDialog.show(activity, activity.getString(R.string.loading), activity.getString(R.string.pleasewait), false, false);
    }

    @Override
    protected void onPostExecute(Void result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Both branches reset the selected size to 0, show a zero count and size in both
        // summaries, and reload the current media type.
        if (activity.groupMode) {
            activity.groupAdapter.notifyDataSetChanged();
            activity.groupAdapter.selectedSize = 0L;
            String str = activity.getResources().getString(R.string.deletenow_singlefile);
            // The resource holds named placeholders; turning them into %s lets String.format fill
            // in the file count and the formatted size.
            str = str.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s");
            str = str.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s");
            str = String.format(str, "0", SystemTools.formatSize(0));
            activity.deleteSummary.setText(str);
            activity.deleteSummaryBottom.setText(str);
            activity.loadMedia(activity.mediaType);
        } else {
            activity.fileAdapter.selectedSize = 0L;
            activity.fileAdapter.notifyDataSetChanged();
            String str = activity.getResources().getString(R.string.deletenow_singlefile);
            str = str.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s");
            str = str.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s");
            str = String.format(str, "0", SystemTools.formatSize(0));
            activity.deleteSummary.setText(str);
            activity.deleteSummaryBottom.setText(str);
            activity.loadMedia(activity.mediaType);
        }
        // The space-saved dialog reads activity.freedSpace as set by the deletion.
        activity.runOnUiThread(new SpaceSavedDialogRunnable(this));


    }
}
