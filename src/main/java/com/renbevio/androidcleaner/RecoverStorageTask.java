/*
 * Deletes the checked media in the background behind a non-cancelable progress dialog, then
 * refreshes the activity and shows a result dialog. recoverFiles resets freedSpace and then takes
 * one of three paths: group deletion, deferring to the folder-access dialog, or direct deletion of
 * the checked files. showRecoveryResult runs on the UI thread once the work ends and refreshes and
 * reports only while completed is still true.
 */
package com.renbevio.androidcleaner;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.android.systemoptimizer.utils.MediaType;
import com.android.systemoptimizer.utils.SystemTools;

import java.util.ArrayList;

/**
 * Asynchronous task which loads the recovery of given files
 * of given type in background.
 */
class RecoverStorageTask extends AsyncTask {
    // Reference to the enclosing MediaContentActivity.
    final MediaContentActivity activity;

    private ProgressDialog dialog;
    private ArrayList storagePaths;
    /**
     * Cleared only when the folder-access dialog is posted instead of deleting; showRecoveryResult
     * then skips the refresh and the result dialog.
     */
    boolean completed = true;

    RecoverStorageTask(MediaContentActivity mediaContentActivity) {
        this.storagePaths = new ArrayList<>();
        this.activity = mediaContentActivity;
    }

    protected Void recoverFiles(Void... voids) {
        // Reset first so that the result dialog reports only the space freed by this run.
        activity.freedSpace = 0;
        if (activity.groupMode) {
            // A value above JELLY_BEAN_MR2, meaning KitKat or later, uses deleteGroupItems; older
            // releases use the legacy method.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                activity.deleteGroupItems();
            } else {
                activity.deleteGroupItemsLegacy();
            }
        } else {
            // Each root is looked up in several environment variables in turn. The first fallback
            // for each root also treats an empty value as missing. For example, with
            // PRIMARY_STORAGE unset and EXTERNAL_STORAGE holding a path, primaryStorage takes that
            // path.
            String primaryStorage = System.getenv("PRIMARY_STORAGE");
            String secondaryStorage = System.getenv("SECONDARY_STORAGE");
            if (secondaryStorage == null || secondaryStorage.length() == 0) {
                secondaryStorage = System.getenv("EXTERNAL_SDCARD_STORAGE");

            }
            if (primaryStorage == null || primaryStorage.length() == 0) {
                primaryStorage = System.getenv("EXTERNAL_STORAGE");
            }
            // The default external storage directory is used only when neither lookup produced a
            // value, and it is stored as the secondary root.
            if (primaryStorage == null && secondaryStorage == null) {
                secondaryStorage = Environment.getExternalStorageDirectory().toString();
            }
            if (secondaryStorage == null) {
                secondaryStorage = System.getenv("PHONE_STORAGE");
            }
            if (secondaryStorage == null) {
                secondaryStorage = System.getenv("EXTERNAL_STORAGE2");
            }
            if (primaryStorage != null) {
                storagePaths.add(primaryStorage);
            }
            if (secondaryStorage != null) {
                storagePaths.add(secondaryStorage);
            }
            // For example, two roots on API 21 or later with a non-image media type make deletion
            // wait for folder access. Images, a single root or an older release go straight to
            // deleteCheckedFiles.
            if (storagePaths.size() > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && activity.mediaType != MediaType.Images.getIndex()) {
                completed = false;
                activity.runOnUiThread(new PermissionStepsDialogRunnable(this));
            } else {
                // Cleared before deleting so that the result dialog can tell a denied write apart
                // from zero space freed.
                activity.permissionDenied = false;
                activity.deleteCheckedFiles(null);
            }
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return recoverFiles();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.dialog = new ProgressDialog(activity);
        this.dialog.setTitle(activity.getResources().getString(R.string.app_name));
        this.dialog.setMessage(activity.getResources().getString(R.string.waitwhilerecover));
        this.dialog.setCancelable(false);
        this.dialog.show();
    }

    protected void showRecoveryResult(Void voids) {
        super.onPostExecute(voids);
        this.dialog.dismiss();
        String str;
        if (completed) {
            if (activity.groupMode) {

                activity.groupAdapter.notifyDataSetChanged();
                activity.groupAdapter.selectedSize = 0L;
                activity.selectAllCheckBox.setChecked(false);
                str = activity.getResources().getString(R.string.deletenow_singlefile);
                str = str.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s");
                str = str.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s");
                // Both template markers become %s and are filled with a count of 0 and a formatted
                // zero size, which resets the selection summary.
                str = String.format(str, "0", SystemTools.formatSize(0));
                activity.deleteSummary.setText(str);
                activity.deleteSummaryBottom.setText(str);
                activity.loadMedia(activity.mediaType);
            } else {

                activity.fileAdapter.selectedSize = 0L;
                activity.fileAdapter.notifyDataSetChanged();
                activity.selectAllCheckBox.setChecked(false);
                str = activity.getResources().getString(R.string.deletenow_singlefile);
                str = str.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s");
                str = str.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s");
                str = String.format(str, "0", SystemTools.formatSize(0));

                activity.deleteSummary.setText(str);
                activity.deleteSummaryBottom.setText(str);
                activity.loadMedia(activity.mediaType);
            }
            activity.runOnUiThread(new RecoveryResultDialogRunnable(this));
        }
    }
    @Override
    protected void onPostExecute(Object result) {
        showRecoveryResult((Void) result);
    }
}
