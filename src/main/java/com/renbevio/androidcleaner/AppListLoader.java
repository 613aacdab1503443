/*
 * Loads the app lists for an AppManager and hands them to the UI thread. It closes any open dialog
 * first. It fetches installed apps only when none are cached, reloads archived apps on every run,
 * and posts an AppListUpdater only when installed apps exist.
 */
package com.renbevio.androidcleaner;

import com.android.systemoptimizer.utils.SystemTools;

import java.util.ArrayList;

class AppListLoader implements Runnable{

	final AppManager manager;
	private final boolean showDialog;
	
	AppListLoader(AppManager manager,boolean showDialog)
	{
		this.manager = manager; 
		this.showDialog = showDialog;
	}
	@Override
	public void run() {
		if (manager.dialog != null) {
			if (manager.dialog.isShowing()) {
				manager.dialog.dismiss();
			}
		}
		// A null list means nothing is cached yet or a package change cleared it, so only then is
		// the installed-app query repeated.
		if(manager.installedApps==null)
		{
			manager.installedApps = new ArrayList();
			manager.installedApps = SystemTools.getInstalledAppDetails(manager, false);				
		}
		manager.archivedApps = manager.loadArchivedApps();
		// An empty installed list posts nothing, so the screen keeps whatever it showed before.
		if(manager.installedApps.size()!=0)
		{
			manager.runOnUiThread(new AppListUpdater(this,showDialog));
		}
		
	}
	
}
