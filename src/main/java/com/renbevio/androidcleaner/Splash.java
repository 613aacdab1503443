/*
 * Startup screen that applies the saved language, sets up the automatic-clean alarm, starts
 * loading the list of installed apps, and after three seconds posts SplashToMenuTask. A
 * BatteryPrefs instance created in onCreate supplies the language index, the clean interval, the
 * first-time flag and the last clean time. The handler that holds the delayed task is kept so
 * onDestroy can cancel it.
 */
package com.renbevio.androidcleaner;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Window;

import com.android.systemoptimizer.cleaner.AlarmSettings;
import com.android.systemoptimizer.util.BatteryPrefs;
import com.android.systemoptimizer.utils.SystemTools;

import java.util.Locale;

public class Splash extends BaseActivity {

	private BatteryPrefs settings;
	private Handler handler;
	
	/**
	 * Arms a repeating RTC_WAKEUP alarm that first fires now and repeats every
	 * AlarmSettings.intervalMillis. It then clears the first-time flag, so later launches go
	 * through the elapsed-time check instead.
	 */
	@SuppressLint("NewApi")
	private void scheduleAutoClean() {
		long firstTime = System.currentTimeMillis();
		long repeatInterval = AlarmSettings.intervalMillis;
		AlarmSettings.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				firstTime, repeatInterval, AlarmSettings.cleanIntent);
		settings.setFirstTimeCall(false);
	}

	/**
	 * Uses the saved index to pick an entry from the language-code array. It then makes that
	 * locale both the process default and the base context's configuration. An out-of-range index
	 * or any other failure is caught and printed, and the current locale stays in place.
	 */
	private void applyLanguage() {
		try {
			String languageArray[] = getResources().getStringArray(R.array.multilanguagecode_array);
			String language = languageArray[settings.getLanguageIndex()];
			Locale locale = new Locale(language);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,	getBaseContext().getResources().getDisplayMetrics());
		} catch (Exception ex) {
			SystemTools.noOp("ApplicationSetting.java 110 line no in multilanguage method");
			ex.printStackTrace();
		}
	}
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because the window's title feature cannot be changed
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		settings = new BatteryPrefs(this);
		applyLanguage();
		setStatusBarColor(findViewById(R.id.statusBarBackground), Color.parseColor("#003894"));
		// The interval is copied into the shared AlarmSettings field before anything reads it,
		// including the elapsed-time check below.
		AlarmSettings.intervalMillis = settings.getCleanInterval();
		AlarmSettings.scheduleAutoClean(this);

		if (settings.isFirstTimeCall()) {
			SystemTools.noOp("session.getIsFirsTimeCall()==true here");
			scheduleAutoClean();
		} else {
			long lastCleaningTime = settings.getLastCleanTime();
			// Reschedules only when more than one interval has passed since the last clean, and an
			// interval of 0 never reschedules. Example: with an interval of 3,600,000 ms and the
			// last clean 7,200,000 ms ago, 7,200,000 > 3,600,000, so the alarm is set again.
			if ((System.currentTimeMillis() - lastCleaningTime) > AlarmSettings.intervalMillis && AlarmSettings.intervalMillis != 0) {
				SystemTools.noOp("Reshedule SetAutoCleanningService here");
				scheduleAutoClean();
			}
		}
		Display display = getWindowManager().getDefaultDisplay();
		Point p = new Point();
		display.getSize(p);
		int width = p.x;
		int screenHeight = p.y;
		listAllapps appLister = getAppLister();
		appLister.loadApps();
		handler = new Handler();
		handler.postDelayed(new SplashToMenuTask(this), 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending callback and message, so the delayed hand-off cannot
		// fire after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
