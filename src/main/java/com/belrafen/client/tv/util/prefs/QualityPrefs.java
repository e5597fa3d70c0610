/*
 * Singleton that reads and writes one quality string in the QUALITY preferences file, returning SD
 * when nothing has been saved.
 */
package com.belrafen.client.tv.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 播放清晰度（LD/SD/HD）
 */
public class QualityPrefs {

	public static final String PREFS_NAME = "QUALITY";
	public static final String KEY_QUALITY = "QUALITY";
	public static final String DEFAULT_QUALITY = "SD";

	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	private static QualityPrefs instance;

	private QualityPrefs() {

	}

	public static QualityPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new QualityPrefs();
		}
		// Each getInstance call rebinds the static prefs and editor to this context's file, so
		// getInstance must come before setQuality or getQuality.
		prefs = context.getSharedPreferences(PREFS_NAME, 0);
		editor = prefs.edit();
		return instance;
	}

	public void setQuality(String quality) {
		editor.putString(KEY_QUALITY, quality);
		// commit writes before returning, so a following getQuality sees the new value.
		editor.commit();
	}

	public String getQuality() {
		return prefs.getString(KEY_QUALITY, DEFAULT_QUALITY);
	}
}
