/*
 * Updates the SaveBatteryActivity battery gauge on each broadcast. It stores the rounded level on
 * the activity and colours the progress bar by level band. It then sets the charging text and icon
 * from the intent action and the current charging state.
 */
package com.renbevio.androidcleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.systemoptimizer.utils.SystemTools;

class BatteryStateReceiver extends BroadcastReceiver {
	final SaveBatteryActivity activity;
	BatteryStateReceiver(SaveBatteryActivity activity){
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null)
        {
        	return;
        }
        // The level is kept on the activity as well as shown, so other code there can read the
        // latest value.
        this.activity.batteryLevel = Math.round(SystemTools.getBatteryLevel(context));
        boolean plugged = SystemTools.isBatteryCharging(context);
        
        activity.percentText.setText(this.activity.batteryLevel+"%");
        // There are three bands: 0 to 20 uses custom_two, 21 to 70 uses custom_one, and above 70
        // uses the plain drawable, so a level of 45 gets custom_one.
        if(this.activity.batteryLevel <= 20)
        {
        	activity.batteryProgress.setProgressDrawable(activity.getResources().getDrawable(R.drawable.ram_progressbar_custom_two));
        }
        else if(this.activity.batteryLevel <= 70)
        {
        	activity.batteryProgress.setProgressDrawable(activity.getResources().getDrawable(R.drawable.ram_progressbar_custom_one));
        }
        else
        {
        	activity.batteryProgress.setProgressDrawable(activity.getResources().getDrawable(R.drawable.ram_progressbar_custom));	
        }
    	activity.batteryProgress.setProgress(this.activity.batteryLevel);
    	// A power-connected broadcast always shows charging. A battery-changed broadcast checks
    	// whether the device is charging. Any other action updates only the level and gauge,
    	// leaving the text and icon as they were.
    	if(intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)){
   		 activity.leftText.setText(activity.getString(R.string.charging));
   		 activity.chargingImage.setVisibility(View.VISIBLE);
   	 }
   	else if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)){
   		 try{
   		 if(plugged)
   		 {
   			 activity.chargingImage.setVisibility(View.VISIBLE);
   			 activity.leftText.setText(activity.getString(R.string.charging));
   		 }
   		 else
   		 {
   			 activity.chargingImage.setVisibility(View.GONE);
   			 activity.leftText.setText(activity.getString(R.string.battery_left));
   		 }
   	 }
   	 catch(Exception e)
   	 {
   		 e.printStackTrace();
   	 }
   	 }
	}
}
