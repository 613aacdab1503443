/*
 * Screen that lets the user pick which device features a battery-saver mode touches, and turns
 * that mode on or off. Turning it on first snapshots the current brightness, brightness mode,
 * screen timeout, Wi-Fi, mobile data, GPS, auto-sync and Bluetooth state into BatteryPrefs, then
 * switches off each checked feature. Turning it off writes back the saved values for the features
 * whose check flag was stored at the last toggle. The on/off state and checkbox states persist in
 * BatteryPrefs and are read back in onCreate, so the button label and the locked checkboxes
 * survive restarts. Battery readings arrive through two receivers, one registered for the
 * activity's lifetime and one only while it is resumed.
 */
package com.renbevio.androidcleaner;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Handles clicks for the saver button. On API levels above Jelly Bean MR2, the location and
 * mobile-data rows are hidden and their boxes are cleared before each toggle, so those two
 * features take no part in saving or restoring there.
 */
public class SaveBatteryActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox autoSyncCheck, backgroundServicesCheck, locationCheck, internetCheck, bluetoothCheck,
            screenTimeoutCheck, screenBrightnessCheck, mobileInternetCheck;
    /**
     * Mirrors BatteryPrefs.isSaverOn(). It is set by updateSaverState at creation and flipped on
     * each accepted button press.
     */
    private boolean saverOn;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives battery-changed
     * broadcasts for as long as the activity exists, including while paused.
     */
    private BroadcastReceiver batteryChangedReceiver = new BatteryInfoReceiver(this);
    private TextView batteryStatus;
    private Button saverButton;
    TextView percentText, leftText, batteryTemperature, batteryVoltage, batteryTechnology;
    /**
     * Persistent store for the saver flag, the per-feature check flags and the captured pre-saver
     * values. It is created in onCreate after bindViews, so every method that reads it must run
     * after that point.
     */
    private com.android.systemoptimizer.util.BatteryPrefs saverSettings;
    /**
     * Settings.System key for the brightness mode, with 1 meaning automatic and 0 meaning manual,
     * matching the platform's SCREEN_BRIGHTNESS_MODE values.
     */
    private final String brightnessModeKey = "screen_brightness_mode";
    private final int brightnessModeOff = 0;
    private final int brightnessModeOn = 1;
    /**
     * True when the SDK is above Jelly Bean MR2. restoreSettings uses it to skip mobile data and
     * GPS, whose rows are hidden on those versions.
     */
    private boolean modernSdk;

    ImageView chargingImage;
    private LinearLayout autoSyncSaver, backgroundServicesSaver, locationSaver, locationDivider, internetSaver, miscellaneousSaver,
            bluetoothSaver, screenBrightnessSaver, mobileInternetSaver, mobileDivider;
    /**
     * Registered in onResume and released in onPause. It is nulled after unregistering, so a later
     * onPause does not unregister it a second time.
     */
    private BatteryStateReceiver resumeReceiver;
    private AnimationDrawable animation;
    ProgressBar batteryProgress;

    int batteryLevel;

    /**
     * Returns the system brightness level, on the platform's 0 to 255 scale, or 0 when the setting
     * is missing. In that case captureSettings stores 0.
     */
    private int getScreenBrightness() {
        int currentLevel = 0;
        try {
            currentLevel = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return currentLevel;
    }

    /**
     * Calls enable or disable only when the current state differs from the requested one. On
     * devices with no Bluetooth adapter it returns without doing anything.
     */
    private void setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return;
        }
        boolean isEnabled = bluetoothAdapter.isEnabled();

        if (enabled && !isEnabled) {
            bluetoothAdapter.enable();
        } else if (!enabled && isEnabled) {
            bluetoothAdapter.disable();
        }
    }

    /**
     * The value is in milliseconds, so 15000 gives a 15-second screen timeout.
     */
    private void setScreenTimeout(long timeout) {
        Settings.System.putLong(this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
    }

    private void setBrightnessMode(boolean enabled) {
        if (enabled) {
            Settings.System.putInt(getContentResolver(), brightnessModeKey, brightnessModeOn);
        } else {
            Settings.System.putInt(getContentResolver(), brightnessModeKey, brightnessModeOff);
        }
    }

    /**
     * Reports true only when the stored mode equals 1 (automatic). A missing setting counts as
     * manual.
     */
    public boolean isAutoBrightness() {
        try {
            return Settings.System.getInt(getContentResolver(), brightnessModeKey) == brightnessModeOn;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    /**
     * The result is in milliseconds. It falls back to 3000 when the setting is absent, and that
     * fallback is the value captureSettings would then save.
     */
    private int getScreenTimeout() {
        return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 3000);
    }

    /**
     * Walks every installed application and asks ActivityManager to kill its background processes.
     * It skips this app's own package and any entry the flag test treats as a system app.
     */
    private void killBackgroundServices() {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getPackageManager();
        packages = pm.getInstalledApplications(0);
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String myPackage = getPackageName();
        for (ApplicationInfo packageInfo : packages) {
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) continue;
            if (packageInfo.packageName.equals(myPackage)) continue;
            mActivityManager.killBackgroundProcesses(packageInfo.packageName);
        }
    }

    private boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) return true;
        return false;
    }

    /**
     * Reads the global auto-sync flag that covers all accounts. Any exception is logged and
     * reported as disabled.
     */
    private boolean isAutoSyncEnabled() {
        boolean enabled = false;
        try {
            enabled = ContentResolver.getMasterSyncAutomatically();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    /**
     * Changes the global auto-sync switch, which applies to every account.
     */
    private void setMasterSync(boolean on) {
        ContentResolver.setMasterSyncAutomatically(on);
    }

    /**
     * Paints the rows with two alternating colours in the order listed. It runs only on newer
     * SDKs, and the location and mobile rows are hidden right after it.
     */
    private void applySaverColors() {
        internetSaver.setBackgroundColor(getResources().getColor(R.color.listviewcolor_one));
        mobileInternetSaver.setBackgroundColor(getResources().getColor(R.color.listvewcolor_two));
        locationSaver.setBackgroundColor(getResources().getColor(R.color.listviewcolor_one));
        bluetoothSaver.setBackgroundColor(getResources().getColor(R.color.listvewcolor_two));
        backgroundServicesSaver.setBackgroundColor(getResources().getColor(R.color.listviewcolor_one));
        autoSyncSaver.setBackgroundColor(getResources().getColor(R.color.listvewcolor_two));
        miscellaneousSaver.setBackgroundColor(getResources().getColor(R.color.listviewcolor_one));
        screenBrightnessSaver.setBackgroundColor(getResources().getColor(R.color.listvewcolor_two));
    }

    /**
     * The checkbox branch below only shows a toast and changes no state. It runs only if those
     * views route their clicks to this listener.
     */
    @Override
    public void onClick(View view) {
        if (view == saverButton) {
            // Clears the hidden location and mobile boxes on newer SDKs before the check. This
            // stops a stored true, restored into them in onCreate, from counting as a selection or
            // triggering their saver action.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                locationCheck.setChecked(false);
                mobileInternetCheck.setChecked(false);
            }
            // At least one feature must be chosen. If none is, the mode stays as it was and a
            // toast asks the user to mark one.
            boolean selected = isAnyChecked(internetCheck, backgroundServicesCheck, autoSyncCheck, locationCheck, bluetoothCheck, screenTimeoutCheck,
                    screenBrightnessCheck, mobileInternetCheck);
            if (!selected) {
                Toast.makeText(SaveBatteryActivity.this, getString(R.string.mark_battery_chk), Toast.LENGTH_LONG).show();
                return;
            }
            // Turning off: the flag is cleared in preferences, then restoreSettings runs using the
            // check flags saved at the last toggle, not the current boxes. Because the boxes are
            // disabled while the mode is on, those flags match what was applied.
            if (saverOn) {
                saverOn = false;
                saverButton.setText(getResources().getString(R.string.savemodeon));
                saverSettings.setSaverOn(false);
                restoreSettings();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    setViewsEnabled(true, internetCheck, backgroundServicesCheck, autoSyncCheck, screenTimeoutCheck,
                            screenBrightnessCheck, bluetoothCheck);
                } else {
                    setViewsEnabled(true, internetCheck, backgroundServicesCheck, autoSyncCheck, locationCheck, screenTimeoutCheck, mobileInternetCheck,
                            screenBrightnessCheck, bluetoothCheck);
                }
            } else {
                // Turning on: captureSettings must run before applySaverSettings, so the snapshot
                // holds the values from before anything is switched off.
                captureSettings();
                saverOn = true;
                saverButton.setText(getResources().getString(R.string.savemodeoff));
                saverSettings.setSaverOn(true);
                applySaverSettings();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    setViewsEnabled(false, internetCheck, backgroundServicesCheck, autoSyncCheck, screenTimeoutCheck,
                            screenBrightnessCheck, bluetoothCheck);
                } else {
                    setViewsEnabled(false, internetCheck, backgroundServicesCheck, autoSyncCheck, locationCheck, screenTimeoutCheck, mobileInternetCheck,
                            screenBrightnessCheck, bluetoothCheck);
                }
            }
            // saveCheckStates runs after every accepted toggle. The next restoreSettings call and
            // the next launch therefore see the boxes as they were at this press.
            updateStatusText();
            saveCheckStates();
        }
        if (view == internetCheck || view == backgroundServicesCheck || view == autoSyncCheck || view == locationCheck || view == screenTimeoutCheck
                || view == mobileInternetCheck || view == screenBrightnessCheck) {
            Toast.makeText(SaveBatteryActivity.this, getString(R.string.cantchange_batterysetting), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true at the first checked box. A null array, or one with no checked box, gives
     * false.
     */
    private boolean isAnyChecked(CheckBox... checkBoxes) {
        if (checkBoxes != null) {
            for (int i = 0; i < checkBoxes.length; i++) {
                if (checkBoxes[i].isChecked()) return true;
            }
        }
        return false;
    }

    private void setViewsEnabled(boolean enabled, View... views) {
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            view.setEnabled(enabled);
        }
    }

    /**
     * Order matters here. bindViews must run before any view is touched, and saverSettings must
     * exist before updateSaverState, updateStatusText and restoreCheckStates read from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_info);
        setHeaderColor(getResources().getColor(R.color.header_color));
        setHeaderTitle(getString(R.string.save_battery), false, "white");
        setBackIcon(R.drawable.back_white);
        setHelpButton(0, 40, R.drawable.help_selector, getString(R.string.tips_for_bttry_saver), false);
        bindViews();
        batteryProgress.setEnabled(false);
        saverButton.setOnClickListener(this);
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(batteryChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Hides the location and mobile-data rows on newer SDKs. restoreCheckStates, run later,
        // may set these hidden boxes from stored flags, and onClick clears them again before using
        // them.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            applySaverColors();
            locationDivider.setVisibility(View.GONE);
            locationSaver.setVisibility(View.GONE);
            locationCheck.setChecked(false);
            locationCheck.setVisibility(View.GONE);
            mobileInternetSaver.setVisibility(View.GONE);
            mobileDivider.setVisibility(View.GONE);
            mobileInternetCheck.setChecked(false);
            mobileInternetCheck.setVisibility(View.GONE);
            modernSdk = true;

        }
        saverSettings = new com.android.systemoptimizer.util.BatteryPrefs(this);
        updateSaverState();
        updateStatusText();
        restoreCheckStates();
    }

    /**
     * Looks up every view field by its id and applies the bundled Roboto-Light font to the saver
     * button.
     */
    private void bindViews() {

        chargingImage = (ImageView) findViewById(R.id.charging_img);
        leftText = (TextView) findViewById(R.id.left_txt);
        internetCheck = (CheckBox) findViewById(R.id.internet_select);
        mobileInternetCheck = (CheckBox) findViewById(R.id.mobileinternet_select);
        bluetoothCheck = (CheckBox) findViewById(R.id.bluetooth_select);
        batteryStatus = (TextView) findViewById(R.id.battery_status);
        percentText = (TextView) findViewById(R.id.percent_txt);
        backgroundServicesCheck = (CheckBox) findViewById(R.id.backgroudservices_select);
        autoSyncCheck = (CheckBox) findViewById(R.id.autosync_select);
        locationCheck = (CheckBox) findViewById(R.id.location_select);
        screenTimeoutCheck = (CheckBox) findViewById(R.id.screentimeout_select);
        screenBrightnessCheck = (CheckBox) findViewById(R.id.screenbrightness_select);
        batteryProgress = (ProgressBar) findViewById(R.id.battery_progress);
        saverButton = (Button) findViewById(R.id.saver_button);
        mobileInternetSaver = (LinearLayout) findViewById(R.id.mobileinternetsaver);
        locationSaver = (LinearLayout) findViewById(R.id.location_saver);
        internetSaver = (LinearLayout) findViewById(R.id.internetsaver);
        bluetoothSaver = (LinearLayout) findViewById(R.id.bluetoothsaver);
        backgroundServicesSaver = (LinearLayout) findViewById(R.id.backgroudservices_saver);
        autoSyncSaver = (LinearLayout) findViewById(R.id.autosync_saver);
        miscellaneousSaver = (LinearLayout) findViewById(R.id.miscellaneous_saver);
        screenBrightnessSaver = (LinearLayout) findViewById(R.id.screenbrightness_saver);
        mobileDivider = (LinearLayout) findViewById(R.id.mobiledivider);
        locationDivider = (LinearLayout) findViewById(R.id.locationdivider);

        batteryTemperature = (TextView) findViewById(R.id.batterytemprature);
        batteryVoltage = (TextView) findViewById(R.id.batteryvoltage);
        batteryTechnology = (TextView) findViewById(R.id.batterytechnology);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
        saverButton.setTypeface(custom_font);
    }

    /**
     * Copies the persisted saver flag into saverOn and sets the button label: savemodeoff while
     * the mode is on, savemodeon while it is off. It also disables the checkboxes while the mode
     * is on, so the applied selection cannot change until the mode is turned off.
     */
    private void updateSaverState() {
        // If battery saver is selected
        if (saverSettings.isSaverOn()) {
            saverOn = saverSettings.isSaverOn();
            saverButton.setText(getResources().getString(R.string.savemodeoff));
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                setViewsEnabled(false, internetCheck, backgroundServicesCheck, autoSyncCheck, screenTimeoutCheck, screenBrightnessCheck, bluetoothCheck);
            } else {
                setViewsEnabled(false, internetCheck, backgroundServicesCheck, autoSyncCheck, locationCheck, screenTimeoutCheck, mobileInternetCheck,
                        screenBrightnessCheck, bluetoothCheck);
            }
        } else {
            saverOn = saverSettings.isSaverOn();
            saverButton.setText(getResources().getString(R.string.savemodeon));
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                setViewsEnabled(true, internetCheck, backgroundServicesCheck, autoSyncCheck, screenTimeoutCheck, screenBrightnessCheck, bluetoothCheck);
            } else {
                setViewsEnabled(true, internetCheck, backgroundServicesCheck, autoSyncCheck, locationCheck, screenTimeoutCheck, mobileInternetCheck,
                        screenBrightnessCheck, bluetoothCheck);
            }
        }
    }

    private void updateStatusText() {
        if (saverOn) {
            batteryStatus.setText(getResources().getString(R.string.on));
        } else {
            batteryStatus.setText(getResources().getString(R.string.off));
        }
    }

    /**
     * Persists each box's state. On newer SDKs the stored location and mobile-data flags are
     * always false, because onClick clears those boxes before calling this.
     */
    private void saveCheckStates() {
        saverSettings.setLocationChecked(locationCheck.isChecked());
        saverSettings.setBrightnessChecked(screenBrightnessCheck.isChecked());
        saverSettings.setMobileDataChecked(mobileInternetCheck.isChecked());
        saverSettings.setScreenTimeoutChecked(screenTimeoutCheck.isChecked());
        saverSettings.setWifiChecked(internetCheck.isChecked());
        saverSettings.setBackgroundServicesChecked(backgroundServicesCheck.isChecked());
        saverSettings.setAutoSyncChecked(autoSyncCheck.isChecked());
        saverSettings.setBluetoothChecked(bluetoothCheck.isChecked());
    }

    /**
     * Reverses saveCheckStates field for field, setting each box from its stored flag.
     */
    private void restoreCheckStates() {
        locationCheck.setChecked(saverSettings.isLocationChecked());
        screenBrightnessCheck.setChecked(saverSettings.isBrightnessChecked());
        mobileInternetCheck.setChecked(saverSettings.isMobileDataChecked());
        screenTimeoutCheck.setChecked(saverSettings.isScreenTimeoutChecked());
        internetCheck.setChecked(saverSettings.isWifiChecked());
        backgroundServicesCheck.setChecked(saverSettings.isBackgroundServicesChecked());
        autoSyncCheck.setChecked(saverSettings.isAutoSyncChecked());
        bluetoothCheck.setChecked(saverSettings.isBluetoothChecked());
    }

    /**
     * Snapshots all eight values whatever the boxes show. restoreSettings later uses only those
     * whose check flag is set.
     */
    private void captureSettings() {
        saverSettings.setSavedBrightness(getScreenBrightness());
        saverSettings.setSavedGpsEnabled(isGpsEnabled());
        saverSettings.setSavedAutoBrightness(isAutoBrightness());
        saverSettings.setSavedMobileData(isMobileDataEnabled());
        saverSettings.setSavedScreenTimeout(getScreenTimeout());
        saverSettings.setSavedWifiEnabled(isWifiEnabled());
        saverSettings.setSavedAutoSync(isAutoSyncEnabled());
        saverSettings.setSavedBluetooth(isBluetoothEnabled());
    }

    /**
     * Applies each checked feature independently. The brightness, timeout, Wi-Fi and mobile-data
     * steps catch and log their own exceptions, so a failure in one of them does not stop the
     * steps after it.
     */
    private void applySaverSettings() {
        if (locationCheck.isChecked()) {
            toggleGpsOff();
        }
        if (autoSyncCheck.isChecked()) {
            setMasterSync(false);
        }
        if (screenBrightnessCheck.isChecked()) {
            try {
                setBrightnessMode(false);
                // Switches to manual mode first so the fixed level of 20 out of 255 takes effect.
                // It also applies 20/255, about 0.078, to this window so the change is visible at
                // once.
                Settings.System.putInt(this.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 20);
                WindowManager.LayoutParams params = this.getWindow().getAttributes();
                params.screenBrightness = 20 / 255f;
                getWindow().setAttributes(params);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (screenTimeoutCheck.isChecked()) {
            try {
                setScreenTimeout(15000);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (backgroundServicesCheck.isChecked()) {
            killBackgroundServices();
        }
        if (internetCheck.isChecked()) {
            try {
                WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
                wifiManager.setWifiEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Calls the hidden setMobileDataEnabled method through reflection. Any failure, including
        // the method being absent, is only logged.
        if (mobileInternetCheck.isChecked()) {
            try {
                ConnectivityManager dataManager;
                dataManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                Method dataMtd;
                dataMtd = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
                dataMtd.setAccessible(false);
                dataMtd.invoke(dataManager, false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bluetoothCheck.isChecked()) {
            setBluetoothEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Restores only the features whose check flag was stored at the last toggle, using the values
     * captureSettings saved. Mobile data and GPS are skipped on newer SDKs.
     */
    private void restoreSettings() {
        if (saverSettings.isWifiChecked()) {
            WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
            wifi.setWifiEnabled(saverSettings.getSavedWifiEnabled());
        }
        if (saverSettings.isMobileDataChecked() && !modernSdk) {
            try {
                ConnectivityManager dataManager;
                dataManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
                Method dataMtd;
                dataMtd = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
                dataMtd.setAccessible(saverSettings.getSavedMobileData());
                dataMtd.invoke(dataManager, saverSettings.getSavedMobileData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (saverSettings.isLocationChecked() && !modernSdk) {
            // GPS is only switched back on here, and only if it was on before the saver. This
            // method never turns GPS off.
            if (saverSettings.getSavedGpsEnabled())
                toggleGpsOn();
        }
        if (saverSettings.isAutoSyncChecked()) {
            setMasterSync(saverSettings.getSavedAutoSync());
        }
        if (saverSettings.isBrightnessChecked()) {
            // Restores the brightness mode first, then the saved level, both system-wide and for
            // this window. For example, a saved level of 128 gives a window value of 128/255,
            // about 0.502.
            setBrightnessMode(saverSettings.getSavedAutoBrightness());
            Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, saverSettings.getSavedBrightness());
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.screenBrightness = saverSettings.getSavedBrightness() / 255f;
            getWindow().setAttributes(params);
        }
        if (saverSettings.isScreenTimeoutChecked()) {
            setScreenTimeout(saverSettings.getSavedScreenTimeout());
        }
        if (saverSettings.isBluetoothChecked()) {
            setBluetoothEnabled(saverSettings.getSavedBluetooth());
        }
    }

    /**
     * Any exception from the provider query is logged and reported as disabled.
     */
    private boolean isGpsEnabled() {
        boolean result = false;
        LocationManager locationManager = null;
        // Check gps state through location manager
        if (locationManager == null)
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            result = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the allowed-providers list and sends the broadcast only when gps is absent from it.
     * toggleGpsOff sends the same broadcast only when gps is present, so each method changes the
     * state only in its own direction.
     */
    private void toggleGpsOn() {
        String provider = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        String gpsPermission = "gps";
        if (!provider.contains(gpsPermission)) {
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke.setData(Uri.parse("3"));
            sendBroadcast(poke);
        }
    }

    private void toggleGpsOff() {
        String provider = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        String gpsPermission = "gps";
        if (provider.contains(gpsPermission)) {
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke.setData(Uri.parse("3"));
            sendBroadcast(poke);
        }
    }

    /**
     * Calls the hidden getMobileDataEnabled method on the runtime ConnectivityManager class
     * through reflection. Any failure, such as the method being missing, silently yields false.
     */
    private boolean isMobileDataEnabled() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        boolean mobileDataEnabled = false; // Assume disabled
        try {
            Class<?> cmClass = null;
            cmClass = Class.forName(cm.getClass().getName());
            Method method = null;
            method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean) method.invoke(cm);
        } catch (Exception e) {
        }
        return mobileDataEnabled;
    }

    private boolean isWifiEnabled() {
        WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
        return wifi.isWifiEnabled();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animation != null) {
            animation.stop();
        }
        // Releases the receiver registered in onCreate.
        unregisterReceiver(batteryChangedReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (resumeReceiver != null) {
            unregisterReceiver(resumeReceiver);
            resumeReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        // Registers a fresh BatteryStateReceiver on each resume, for battery-changed and
        // power-connected events, and releases it in onPause. Battery-changed is a sticky
        // broadcast, so the receiver gets the current battery state right after registration.
        super.onResume();
        resumeReceiver = new BatteryStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        registerReceiver(resumeReceiver, filter);
    }
}
