/*
 * On click, closes the app summary dialog and then finishes the AppManager activity behind it.
 */
package com.renbevio.androidcleaner;

import android.view.View;

class DialogFinishListener implements View.OnClickListener{
	final AppListUpdater owner;
	
	DialogFinishListener(AppListUpdater owner)
	{
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		this.owner.task.manager.dialog.dismiss();
        this.owner.task.manager.finish();
	}

}
