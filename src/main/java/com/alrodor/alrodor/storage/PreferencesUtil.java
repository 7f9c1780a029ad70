package com.alrodor.alrodor.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. A string never stored reads as "", a boolean as true (so a
 * fresh install counts as a first launch).
 */
public class PreferencesUtil {

	private static final String FILE_NAME = "alrodor_preferences";

	private final SharedPreferences preferences;

	private PreferencesUtil(Context context) {
		preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static PreferencesUtil getInstance(Context context) {
		return new PreferencesUtil(context.getApplicationContext());
	}

	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, true);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
