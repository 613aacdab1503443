/*
 * Closes the app summary dialog on click and leaves the AppManager screen open.
 */
package com.renbevio.androidcleaner;

import android.view.View;

class DialogDismissListener implements View.OnClickListener{
	final AppListUpdater owner;
	DialogDismissListener(AppListUpdater owner)
	{
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		this.owner.task.manager.dialog.dismiss();

	}

}
