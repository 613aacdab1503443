package com.renbevio.androidcleaner;

import android.app.AlarmManager;
import android.content.DialogInterface;

import com.android.systemoptimizer.cleaner.AlarmSettings;

class AutoCleanItemListener implements android.content.DialogInterface.OnClickListener
{
	/** Interval in ms for each entry of R.array.autocleantime_array; 0 = off. */
	static final long[] INTERVALS = { 4 * AlarmManager.INTERVAL_HOUR, 8 * AlarmManager.INTERVAL_HOUR, 12 * AlarmManager.INTERVAL_HOUR, 24 * AlarmManager.INTERVAL_HOUR, 0L };

	final ApplicationSetting setting;

	AutoCleanItemListener(ApplicationSetting setting)
	{
		this.setting = setting;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		long interval = INTERVALS[which];
		setting.settings.setAutoCleanTimeIndex(which);
		setting.settings.setCleanInterval(interval);
		AlarmSettings.intervalMillis = interval;
		setting.cancelAlarm();
		if (interval != 0) {
			setting.setAlarm();
		}
		setting.autoCleanTimeText.setText(setting.autoCleanTimes[which]);
	}

}
