package com.renbevio.androidcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.systemoptimizer.util.BatteryPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Locale;

// Settings (drawer item 4): auto-clean interval with its alarm, language, notification checkbox
@RunWith(RobolectricTestRunner.class)
public class AutoCleanSettingsTest {
	private final Locale startLocale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(startLocale);
	}

	private static void choose(ApplicationSetting screen, int rowId, int item) {
		screen.findViewById(rowId).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		shadowOf(dialog).clickOnItem(item);
	}

	@Test
	public void intervalChoiceSavesAndReschedulesAlarm() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get(); // first start arms the 4 h alarm
		ShadowAlarmManager alarms = shadowOf((AlarmManager) splash.getSystemService(Context.ALARM_SERVICE));
		assertEquals(4 * 3600000L, alarms.getScheduledAlarms().get(0).getIntervalMs());

		ApplicationSetting screen = Robolectric.buildActivity(ApplicationSetting.class,
				new Intent(splash, ApplicationSetting.class)).setup().get();
		TextView row = (TextView) screen.findViewById(R.id.autocleantime);
		assertEquals("Every 4 hours", row.getText().toString());

		choose(screen, R.id.settingtab_autoclean, 1);
		BatteryPrefs prefs = new BatteryPrefs(screen);
		assertEquals(8 * 3600000L, prefs.getCleanInterval());
		assertEquals("Every 8 hours", row.getText().toString());
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertEquals(8 * 3600000L, scheduled.get(0).getIntervalMs());
		assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).getType());
		assertEquals("systweak.AutoCleanningBroadCast", shadowOf(scheduled.get(0).operation).getSavedIntent().getAction());

		choose(screen, R.id.settingtab_autoclean, 4);
		assertEquals("Off", row.getText().toString());
		assertEquals(0L, prefs.getCleanInterval());
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		// the next start keeps it off, and the screen shows the saved choice
		Splash next = Robolectric.buildActivity(Splash.class).setup().get();
		assertTrue(shadowOf((AlarmManager) next.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
		ApplicationSetting again = Robolectric.buildActivity(ApplicationSetting.class).setup().get();
		assertEquals("Off", ((TextView) again.findViewById(R.id.autocleantime)).getText().toString());
	}

	@Test
	public void languageAndNotificationRows() {
		ApplicationSetting screen = Robolectric.buildActivity(ApplicationSetting.class).setup().get();
		BatteryPrefs prefs = new BatteryPrefs(screen);
		choose(screen, R.id.settingtab_language, 2);
		assertEquals(2, prefs.getLanguageIndex());
		assertEquals("de", Locale.getDefault().getLanguage());
		assertEquals("de", screen.getResources().getConfiguration().locale.getLanguage());
		assertEquals("Deutsch", ((TextView) screen.findViewById(R.id.languageselect_text)).getText().toString());

		CheckBox notification = (CheckBox) screen.findViewById(R.id.notification);
		assertTrue(notification.isChecked());
		notification.performClick();
		assertFalse(prefs.isNotificationEnabled());
		assertFalse(((CheckBox) Robolectric.buildActivity(ApplicationSetting.class).setup().get()
				.findViewById(R.id.notification)).isChecked());
	}
}
