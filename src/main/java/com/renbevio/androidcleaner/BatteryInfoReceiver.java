/*
 * Copies battery technology, temperature and voltage from a battery broadcast into the
 * SaveBatteryActivity text views.
 */
package com.renbevio.androidcleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryInfoReceiver extends BroadcastReceiver{
	final SaveBatteryActivity activity;

	BatteryInfoReceiver(SaveBatteryActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String batteryTechnology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
		int batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
		int batteryVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
		// The temperature extra is in tenths of a degree Celsius, so 325 shows as "32.5 ℃"; a
		// missing extra reads as 0.
		this.activity.batteryTemperature.setText(""+(float)batteryTemperature/10+" "+ '\u2103');
		this.activity.batteryTechnology.setText(batteryTechnology);
		// The voltage extra is in millivolts, so 4150 shows as "4.15V".
		this.activity.batteryVoltage.setText(""+(float)batteryVoltage/1000+"V");	
		}

}
