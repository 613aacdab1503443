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
		
		if(this.manager.loadThread != null)
    	{
    		this.manager.loadThread = null;
    	}
		
		String pakageName = null;
		
		Uri data = intent.getData();
		if(data!=null)
		{
			 pakageName = data.getSchemeSpecificPart();
		}
		
		if(AppManager.currentQuery.equals(pakageName))
		{
			this.manager.installedApps = null;
		}
		
		if(((intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) && (pakageName.equals(AppManager.currentQuery))))
		{
			this.manager.loadApps(true);
			
		}else if(((intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) && (pakageName.equals(AppManager.currentQuery))))
		{
			this.manager.loadApps(false);
		}else if(((intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) && (pakageName.equals(AppManager.currentQuery))))
		{
			this.manager.loadApps(false);
		}
			
	}

}
