/*
 * Loads the exclusion app list for an AppExclutionManager activity on a worker thread, behind a
 * progress dialog the user cannot cancel, then sorts the list and shows it. onPreExecute opens the
 * dialog, doInBackground delegates to loadApps, and onPostExecute delegates to showResults, which
 * dismisses that dialog. The list is stored on the manager, so a later run reuses it instead of
 * reloading.
 */
package com.renbevio.androidcleaner;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.android.systemoptimizer.ui.ExclusionStore;
import com.android.systemoptimizer.utils.SystemTools;

import java.util.ArrayList;
import java.util.Collections;

class AppListLoadTask extends AsyncTask<Void, Void, Void> {
    final AppExclutionManager manager;
    private ProgressDialog progressDialog;

    AppListLoadTask(AppExclutionManager appExclutionManager) {
        this.manager = appExclutionManager;
    }

    /**
     * Runs on the worker thread and fetches the list only when the manager has none yet.
     */
    protected Void loadApps(Void... params) {
        if (this.manager.exclusionList == null) {
            this.manager.exclusionList = new ArrayList();
            this.manager.exclusionList = SystemTools.loadExclusionAppList(this.manager);
        }
        return null;
    }

    /**
     * Runs on the UI thread after loadApps and relies on onPreExecute having created
     * progressDialog. The subtitle is the item count, for example "12" for twelve entries.
     */
    protected void showResults(Void result) {
        super.onPostExecute(result);
        this.progressDialog.dismiss();
        Collections.sort(this.manager.exclusionList, new WrapperScoreComparator(this.manager));
        this.manager.setSubtitle("" + this.manager.exclusionList.size());
        this.manager.exclusionHelper = new ExclusionStore(this.manager, this.manager.exclusionList);
        this.manager.appList.setAdapter(this.manager.exclusionHelper);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadApps(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showResults(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = new ProgressDialog(this.manager);
        this.progressDialog.setTitle(this.manager.getResources().getString(R.string.app_name));
        this.progressDialog.setMessage(this.manager.getResources().getString(R.string.pleasewait));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }
}
