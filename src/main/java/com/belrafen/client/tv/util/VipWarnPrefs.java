/*
 * Persists one boolean warning flag in shared preferences. getInstance must be called first, since
 * it binds the static prefs and editor used by setWarn and isWarn.
 */
package com.belrafen.client.tv.util;

import android.content.Context;
import android.content.SharedPreferences;

public class VipWarnPrefs {

	public static final String PREFS_NAME = "VIP_WARN";
	public static final String KEY_IS_WARN = "IS_WARN";

	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	private static VipWarnPrefs instance;

	private VipWarnPrefs() {

	}

	public static VipWarnPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new VipWarnPrefs();
		}
		// Rebinds prefs and editor on every call, even after the instance exists.
		prefs = context.getSharedPreferences(PREFS_NAME, 0);
		editor = prefs.edit();
		return instance;
	}

	public void setWarn(boolean isWarn) {
		editor.putBoolean(KEY_IS_WARN, isWarn);
		editor.commit();
	}

	public boolean isWarn() {
		// Returns false until setWarn has stored a value.
		return prefs.getBoolean(KEY_IS_WARN, false);
	}
}
