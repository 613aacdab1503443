package com.android.systemoptimizer.util;

import android.content.Context;
import android.content.SharedPreferences;

// The app's saved settings and state, one preference each
public class BatteryPrefs {
	private static final String PREFS_NAME = "AndroidCleanerPrefs";
	private final SharedPreferences prefs;

	public BatteryPrefs(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	private void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	private int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	private void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	private long getLong(String key, long def) {
		return prefs.getLong(key, def);
	}

	private void putLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	// address of an outside server (feedbackUrl, referralUrl), the one in the code unless a run sets another
	public String getServerUrl(String key, String defaultUrl) { return prefs.getString(key, defaultUrl); }

	// start and auto-clean
	public int getLanguageIndex() { return getInt("languageIndex", 0); }
	public void setLanguageIndex(int index) { putInt("languageIndex", index); }
	public long getCleanInterval() { return getLong("cleanInterval", 14400000L); }
	public void setCleanInterval(long interval) { putLong("cleanInterval", interval); }
	public int getAutoCleanTimeIndex() { return getInt("autoCleanTimeIndex", 0); }
	public void setAutoCleanTimeIndex(int index) { putInt("autoCleanTimeIndex", index); }
	public boolean isFirstTimeCall() { return getBoolean("firstTimeCall", true); }
	public void setFirstTimeCall(boolean first) { putBoolean("firstTimeCall", first); }
	public long getLastCleanTime() { return getLong("lastCleanTime", 0L); }
	public void setLastCleanTime(long time) { putLong("lastCleanTime", time); }
	public void setBatteryStartTime(long time) { putLong("batteryStartTime", time); }
	public boolean isNotificationEnabled() { return getBoolean("notification", true); }
	public void setNotificationEnabled(boolean enabled) { putBoolean("notification", enabled); }

	// home
	public int getDisplayMode() { return getInt("displayMode", 0); }
	public void setTotalMemory(long total) { putLong("totalMemory", total); }

	// duplicate photos
	public float getSimilarityThreshold() { return prefs.getFloat("similarityThreshold", 0.85f); }
	public void setThreshold(float threshold) { prefs.edit().putFloat("similarityThreshold", threshold).apply(); }
	public boolean isUseDefault() { return getBoolean("useDefaultThreshold", true); }
	public void setDefaultThreshold(boolean useDefault) { putBoolean("useDefaultThreshold", useDefault); }

	// battery saver: its state, the options ticked and the device's state before it
	public boolean isSaverOn() { return getBoolean("saverOn", false); }
	public void setSaverOn(boolean on) { putBoolean("saverOn", on); }
	public boolean isLocationChecked() { return getBoolean("locationChecked", false); }
	public void setLocationChecked(boolean checked) { putBoolean("locationChecked", checked); }
	public boolean isBrightnessChecked() { return getBoolean("brightnessChecked", false); }
	public void setBrightnessChecked(boolean checked) { putBoolean("brightnessChecked", checked); }
	public boolean isMobileDataChecked() { return getBoolean("mobileDataChecked", false); }
	public void setMobileDataChecked(boolean checked) { putBoolean("mobileDataChecked", checked); }
	public boolean isScreenTimeoutChecked() { return getBoolean("screenTimeoutChecked", false); }
	public void setScreenTimeoutChecked(boolean checked) { putBoolean("screenTimeoutChecked", checked); }
	public boolean isWifiChecked() { return getBoolean("wifiChecked", false); }
	public void setWifiChecked(boolean checked) { putBoolean("wifiChecked", checked); }
	public boolean isBackgroundServicesChecked() { return getBoolean("backgroundServicesChecked", false); }
	public void setBackgroundServicesChecked(boolean checked) { putBoolean("backgroundServicesChecked", checked); }
	public boolean isAutoSyncChecked() { return getBoolean("autoSyncChecked", false); }
	public void setAutoSyncChecked(boolean checked) { putBoolean("autoSyncChecked", checked); }
	public boolean isBluetoothChecked() { return getBoolean("bluetoothChecked", false); }
	public void setBluetoothChecked(boolean checked) { putBoolean("bluetoothChecked", checked); }
	public int getSavedBrightness() { return getInt("savedBrightness", 255); }
	public void setSavedBrightness(int brightness) { putInt("savedBrightness", brightness); }
	public boolean getSavedGpsEnabled() { return getBoolean("savedGps", false); }
	public void setSavedGpsEnabled(boolean enabled) { putBoolean("savedGps", enabled); }
	public boolean getSavedAutoBrightness() { return getBoolean("savedAutoBrightness", false); }
	public void setSavedAutoBrightness(boolean auto) { putBoolean("savedAutoBrightness", auto); }
	public boolean getSavedMobileData() { return getBoolean("savedMobileData", false); }
	public void setSavedMobileData(boolean enabled) { putBoolean("savedMobileData", enabled); }
	public int getSavedScreenTimeout() { return getInt("savedScreenTimeout", 60000); }
	public void setSavedScreenTimeout(int timeout) { putInt("savedScreenTimeout", timeout); }
	public boolean getSavedWifiEnabled() { return getBoolean("savedWifi", false); }
	public void setSavedWifiEnabled(boolean enabled) { putBoolean("savedWifi", enabled); }
	public boolean getSavedAutoSync() { return getBoolean("savedAutoSync", false); }
	public void setSavedAutoSync(boolean enabled) { putBoolean("savedAutoSync", enabled); }
	public boolean getSavedBluetooth() { return getBoolean("savedBluetooth", false); }
	public void setSavedBluetooth(boolean enabled) { putBoolean("savedBluetooth", enabled); }
}
