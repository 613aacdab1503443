package com.renbevio.androidcleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
	final AppManager manager;

	RefreshReceiver(AppManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// an app was archived: reload the installed and archived lists
		this.manager.loadApps(false);
	}
}
