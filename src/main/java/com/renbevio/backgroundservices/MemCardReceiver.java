/*
 * A receiver whose onReceive only keeps the delivered context and builds a BatteryPrefs from it,
 * doing nothing further.
 */
package com.renbevio.backgroundservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.systemoptimizer.util.BatteryPrefs;

public class MemCardReceiver extends BroadcastReceiver {
	Context context;
	BatteryPrefs session;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		context = ctx;

		session = new BatteryPrefs(context);

	}
}
