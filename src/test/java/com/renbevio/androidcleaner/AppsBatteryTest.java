package com.renbevio.androidcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

// Battery state and saver mode (dashboard battery tile -> SaveBatteryActivity)
@RunWith(RobolectricTestRunner.class)
public class AppsBatteryTest {
	private Application app;
	private WifiManager wifi;
	private ActivityController<SaveBatteryActivity> controller;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING);
		wifi = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		ContentResolver.setMasterSyncAutomatically(true);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 150);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
	}

	private void battery(int level, int status) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
		intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
		intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
		intent.putExtra(BatteryManager.EXTRA_STATUS, status);
		intent.putExtra(BatteryManager.EXTRA_PLUGGED, status == BatteryManager.BATTERY_STATUS_CHARGING ? BatteryManager.BATTERY_PLUGGED_AC : 0);
		intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, 312);
		intent.putExtra(BatteryManager.EXTRA_VOLTAGE, 3850);
		intent.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
		app.sendStickyBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SaveBatteryActivity open() {
		SliderMenu menu = Robolectric.buildActivity(SliderMenu.class).setup().get();
		menu.findViewById(R.id.battery_btn).performClick();
		controller = Robolectric.buildActivity(SaveBatteryActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private static String text(SaveBatteryActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void tick(SaveBatteryActivity screen, int... ids) {
		for (int id : ids) screen.findViewById(id).performClick();
	}

	private static int progressDrawable(SaveBatteryActivity screen) {
		return shadowOf(((ProgressBar) screen.findViewById(R.id.battery_progress)).getProgressDrawable()).getCreatedFromResId();
	}

	@Test
	public void screenShowsBatteryBroadcastFigures() {
		SaveBatteryActivity screen = open();
		assertEquals("15%", text(screen, R.id.percent_txt));
		assertEquals(15, ((ProgressBar) screen.findViewById(R.id.battery_progress)).getProgress());
		assertEquals("Battery left", text(screen, R.id.left_txt));
		assertEquals("31.2 \u2103", text(screen, R.id.batterytemprature));
		assertEquals("3.85V", text(screen, R.id.batteryvoltage));
		assertEquals("Li-ion", text(screen, R.id.batterytechnology));
		assertEquals("Off", text(screen, R.id.battery_status));
	}

	@Test
	public void levelBarAndChargingFollowLiveBroadcasts() {
		SaveBatteryActivity screen = open();
		assertEquals(R.drawable.ram_progressbar_custom_two, progressDrawable(screen));
		battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals(R.drawable.ram_progressbar_custom_two, progressDrawable(screen));
		battery(21, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals(R.drawable.ram_progressbar_custom_one, progressDrawable(screen));
		assertEquals("21%", text(screen, R.id.percent_txt));
		assertEquals("Charging", text(screen, R.id.left_txt));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.charging_img).getVisibility());
		battery(70, BatteryManager.BATTERY_STATUS_FULL);
		assertEquals(R.drawable.ram_progressbar_custom_one, progressDrawable(screen));
		assertEquals("Charging", text(screen, R.id.left_txt));
		battery(71, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals(R.drawable.ram_progressbar_custom, progressDrawable(screen));
		assertEquals(View.GONE, screen.findViewById(R.id.charging_img).getVisibility());
	}

	@Test
	public void saverOnTurnsWifiAndBluetoothOffAndOffRestoresThem() {
		SaveBatteryActivity screen = open();
		assertEquals(View.GONE, screen.findViewById(R.id.mobileinternet_select).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.location_select).getVisibility());
		tick(screen, R.id.internet_select, R.id.bluetooth_select);
		tick(screen, R.id.saver_button);
		assertFalse(wifi.isWifiEnabled());
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertFalse(screen.findViewById(R.id.internet_select).isEnabled());
		assertEquals("Turn saver mode off", text(screen, R.id.saver_button));
		assertEquals("On", text(screen, R.id.battery_status));
		tick(screen, R.id.saver_button);
		assertTrue(wifi.isWifiEnabled());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertTrue(screen.findViewById(R.id.internet_select).isEnabled());
		assertEquals("Turn saver mode on", text(screen, R.id.saver_button));
		assertEquals("Off", text(screen, R.id.battery_status));
	}

	@Test
	public void nothingTickedShowsToast() {
		SaveBatteryActivity screen = open();
		tick(screen, R.id.saver_button);
		assertEquals("Please tick at least one option.", ShadowToast.getTextOfLatestToast());
		assertEquals("Off", text(screen, R.id.battery_status));
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void saverStaysOnAfterReopening() {
		SaveBatteryActivity screen = open();
		tick(screen, R.id.internet_select, R.id.saver_button);
		controller.pause().stop().destroy();
		screen = open();
		assertEquals("On", text(screen, R.id.battery_status));
		assertEquals("Turn saver mode off", text(screen, R.id.saver_button));
		assertTrue(((CheckBox) screen.findViewById(R.id.internet_select)).isChecked());
		assertFalse(screen.findViewById(R.id.internet_select).isEnabled());
		assertFalse(((CheckBox) screen.findViewById(R.id.bluetooth_select)).isChecked());
		tick(screen, R.id.saver_button);
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void brightnessSaverTurnsAutomaticBrightnessOffAndBackOn() {
		ContentResolver resolver = app.getContentResolver();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		SaveBatteryActivity screen = open();
		tick(screen, R.id.screenbrightness_select, R.id.saver_button);
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		tick(screen, R.id.saver_button);
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
	}

	@Test
	public void saverLowersSettingsKillsBackgroundAndRestores() throws Exception {
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.app";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		shadowOf(app.getPackageManager()).installPackage(other);
		PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		shadowOf(app.getPackageManager()).removePackage(self.packageName); // the cleaner listed after the other app
		shadowOf(app.getPackageManager()).installPackage(self);
		SaveBatteryActivity screen = open();
		tick(screen, R.id.screenbrightness_select, R.id.screentimeout_select, R.id.autosync_select, R.id.backgroudservices_select);
		tick(screen, R.id.saver_button);
		assertEquals(20, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(20 / 255f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		assertFalse(ContentResolver.getMasterSyncAutomatically());
		// background processes of the other user apps are killed, not the cleaner's own
		assertEquals("com.example.app", ((ShadowActivityManager) shadowOf(app.getSystemService(android.app.ActivityManager.class))).getBackgroundPackage());
		tick(screen, R.id.saver_button);
		assertEquals(150, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(150 / 255f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		assertTrue(ContentResolver.getMasterSyncAutomatically());
		assertTrue(wifi.isWifiEnabled());
	}
}
