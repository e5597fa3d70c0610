/*
 * Singleton over the USER preferences file storing one flag; isNew reads true until
 * setIsNew(false) has been committed.
 */
package com.belrafen.client.tv.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 是否新用户（首次进入首页前为true）
 */
public class UserPrefs {

	public static final String PREFS_NAME = "USER";
	public static final String KEY_IS_NEW = "IS_NEW";

	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	private static UserPrefs instance;

	private UserPrefs() {

	}

	public static UserPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new UserPrefs();
		}
		prefs = context.getSharedPreferences(PREFS_NAME, 0);
		editor = prefs.edit();
		return instance;
	}

	public void setIsNew(boolean isNew) {
		editor.putBoolean(KEY_IS_NEW, isNew);
		editor.commit();
	}

	public boolean isNew() {
		// The true default makes a fresh install, with no key written yet, count as new.
		return prefs.getBoolean(KEY_IS_NEW, true);
	}
}
