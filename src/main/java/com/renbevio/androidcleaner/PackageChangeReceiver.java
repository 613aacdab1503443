/*
 * Reacts to package broadcasts for AppManager. Only events about AppManager.pendingPackage matter.
 * Such an event clears the cached installed list and reloads the apps, showing the summary dialog
 * after a removal but not after an install or a replacement.
 */
package com.renbevio.androidcleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

class PackageChangeReceiver extends BroadcastReceiver{
	final AppManager manager;
	PackageChangeReceiver(AppManager manager){
		this.manager = manager;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// This drops the reference to any earlier load thread; the thread itself is not stopped
		// here.
		if(this.manager.loadThread != null)
    	{
    		this.manager.loadThread = null;
    	}
		
		String packageName = null;
		
		Uri data = intent.getData();
		if(data!=null)
		{
			 // For a package broadcast the data URI has the form package:name, so the
			 // scheme-specific part is the package name.
			 packageName = data.getSchemeSpecificPart();
		}
		
		if(AppManager.pendingPackage.equals(packageName))
		{
			// Nulling the list forces the loader to query installed apps again instead of reusing
			// the cache.
			this.manager.installedApps = null;
		}
		
		if(((intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) && (packageName.equals(AppManager.pendingPackage))))
		{
			this.manager.loadApps(true);
			
		}else if(((intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) && (packageName.equals(AppManager.pendingPackage))))
		{
			this.manager.loadApps(false);
		}else if(((intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) && (packageName.equals(AppManager.pendingPackage))))
		{
			this.manager.loadApps(false);
		}
			
	}

}
