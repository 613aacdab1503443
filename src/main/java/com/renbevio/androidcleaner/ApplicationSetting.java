/*
 * Settings screen for the ignore list, automatic cleaning interval, notifications and language.
 * initViews binds the tabs and labels, loads saved choices from BatteryPrefs and displays them.
 * Clicks open the exclusion screen or an item dialog whose listeners receive this activity.
 * setAlarm and cancelAlarm drive the repeating clean alarm through static state in AlarmSettings,
 * and onConfigurationChanged reapplies currentLocale when one is set.
 */
package com.renbevio.androidcleaner;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class ApplicationSetting extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private LinearLayout ignoreListTab;
	private LinearLayout autoCleanTab;
	private LinearLayout languageTab;
	TextView autoCleanTimeText;
	private CheckBox notificationCheck;
	String[] autoCleanTimes;
	String[] languageNames;
	String[] languageCodes;
	TextView languageText;

	com.android.systemoptimizer.util.BatteryPrefs settings;
	Locale currentLocale;

	/**
	 * The checkbox listener is attached before settings is created, but setChecked runs only after
	 * settings is assigned, so a change fired there writes back the stored value without a null
	 * dereference.
	 */
	private void initViews() {

		ignoreListTab = (LinearLayout) findViewById(R.id.settingtab_ignorelist);
		ignoreListTab.setOnClickListener(this);

		autoCleanTab = (LinearLayout) findViewById(R.id.settingtab_autoclean);
		autoCleanTab.setOnClickListener(this);

		languageTab = (LinearLayout) findViewById(R.id.settingtab_language);
		languageTab.setOnClickListener(this);

		autoCleanTimeText = (TextView) findViewById(R.id.autocleantime);
		autoCleanTimeText.setOnClickListener(this);

		languageText = (TextView) findViewById(R.id.languageselect_text);
		languageText.setOnClickListener(this);

		notificationCheck = (CheckBox) findViewById(R.id.notification);
		notificationCheck.setOnCheckedChangeListener(this);

		settings = new com.android.systemoptimizer.util.BatteryPrefs(this);
		notificationCheck.setChecked(settings.isNotificationEnabled());

		autoCleanTimes = getResources().getStringArray(R.array.autocleantime_array);
		// The stored index picks a label from the resource array, so it must be below the array
		// length or an ArrayIndexOutOfBoundsException ends onCreate.
		autoCleanTimeText.setText(autoCleanTimes[settings.getAutoCleanTimeIndex()]);

		languageCodes = getResources().getStringArray(
				R.array.multilanguagecode_array);
		languageNames = getResources().getStringArray(
				R.array.multilanguage_array);
		// The same bound applies to the language index against languageNames; languageCodes is
		// loaded here but not read in this method.
		languageText.setText(languageNames[settings.getLanguageIndex()]);

	}

	/**
	 * Schedules cleanIntent with RTC_WAKEUP, starting at the current time and repeating every
	 * AlarmSettings.intervalMillis, so the first trigger is due at once. It needs
	 * AlarmSettings.alarmManager and cleanIntent to be set already; noOp only receives a message
	 * string.
	 */
	final void setAlarm() {

		long currentTime = System.currentTimeMillis();
		long interval = com.android.systemoptimizer.cleaner.AlarmSettings.intervalMillis;
		com.android.systemoptimizer.utils.SystemTools
				.noOp("Alarm set method call in App Setting & time = "
						+ interval);
		com.android.systemoptimizer.cleaner.AlarmSettings.alarmManager
				.setRepeating(
				AlarmManager.RTC_WAKEUP,
				currentTime, interval,
				com.android.systemoptimizer.cleaner.AlarmSettings.cleanIntent);

	}

	final void cancelAlarm() {
		try {
			// When cleanIntent has not been built yet, scheduleAutoClean runs first so there is an
			// intent to cancel.
			if (com.android.systemoptimizer.cleaner.AlarmSettings.cleanIntent == null) {
				com.android.systemoptimizer.cleaner.AlarmSettings.scheduleAutoClean(this);
			}
			com.android.systemoptimizer.cleaner.AlarmSettings.alarmManager
					.cancel(com.android.systemoptimizer.cleaner.AlarmSettings.cleanIntent);
		} catch (Exception e) {
			com.android.systemoptimizer.utils.SystemTools
					.noOp("Not succesfully remove previous alarm");
			e.printStackTrace();
		}
	}

	/**
	 * The item listener handles a picked interval and the negative button has its own listener;
	 * both get this activity, and the dialog has an empty title.
	 */
	private void showAutoCleanDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setItems(autoCleanTimes, new AutoCleanItemListener(this));
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new CancelAutoCleanListener(this));
		builder.create().show();
	}

	private void showLanguageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setItems(languageNames, new LanguageItemListener(this));
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new CancelLanguageListener(this));
		builder.create().show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Writes the new checkbox state straight to preferences.
		if (buttonView == notificationCheck) {
			settings.setNotificationEnabled(notificationCheck.isChecked());
		}

	}

	@Override
	public void onClick(View v) {
		// Each tab and its value label lead to the same action. The auto-clean dialog is wrapped
		// in a try, so a failure is printed and the screen stays open.
		if (v == ignoreListTab) {
			startActivity(new Intent(this, AppExclutionManager.class));

		} else if (v == autoCleanTab || v == autoCleanTimeText) {
			try {
				showAutoCleanDialog();
			} catch (Exception e) {
				com.android.systemoptimizer.utils.SystemTools
						.noOp("ApplicationSetting.java 86 line");
				e.printStackTrace();
			}
		} else if (v == languageTab || v == languageText) {
			showLanguageDialog();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// After a configuration change, the new config's locale is replaced with currentLocale and
		// pushed into the base context's resources, so strings keep the chosen language. While
		// currentLocale is null, the system locale is kept.
		if (currentLocale != null) {
			newConfig.locale = currentLocale;
			Locale.setDefault(currentLocale);
			getBaseContext().getResources().updateConfiguration(newConfig,
					getBaseContext().getResources().getDisplayMetrics());
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.application_setting);
		setHeaderColor(getResources().getColor(R.color.header_color));
		setBackIcon(R.drawable.back_white);
		setHeaderTitle(getString(R.string.settings), false, "");
		initViews();
	}
}
