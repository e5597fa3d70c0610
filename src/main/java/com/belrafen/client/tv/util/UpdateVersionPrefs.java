/*
 * Counts how many times the same update version has been recorded, persisted in shared
 * preferences. getInstance must be called first, because it binds the static prefs and editor that
 * every static method uses.
 */
package com.belrafen.client.tv.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdateVersionPrefs {
	
	public static final String PREFS_NAME = "UPDATE_VERSION";
	public static final String KEY_VERSION_STR = "UPDATE_VERSION_STR";
	public static final String KEY_VERSION_COUNT = "UPDATE_VERSION_COUNT";
	
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	private static UpdateVersionPrefs instance;

	public static UpdateVersionPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateVersionPrefs();
		}
		// Rebinds prefs and editor on every call, using whichever Context was passed last.
		prefs = context.getSharedPreferences(PREFS_NAME, 0);
		editor = prefs.edit();
		return instance;
	}
	
	/**
	 * 保存更新版本号，如果是同一个更新版本就加一，否则则新建一个
	 * @param version
	 */
	public static void saveVersion(String version) {
		// version must not be null. Saving "2.1" three times in a row stores counts 0, 1 and 2;
		// saving "2.2" next resets the count to 0.
		if (version.equals(readVersion())) {
			// 如果版本号是同一个，检测的次数加一
			writeCount(readCount() + 1);
		}else {
			// 如果不是同一个版本号，则清除之前的版本号
			editor.putString(KEY_VERSION_STR, version);
			editor.commit();
			writeCount(0);
		}
	}

	private static void writeCount(int i) {
		editor.putInt(KEY_VERSION_COUNT, i);
		editor.commit();
	}
	
	private static int readCount() {
		return prefs.getInt(KEY_VERSION_COUNT, 0);
	}

	private static String readVersion() {
		return prefs.getString(KEY_VERSION_STR, "");
	}
	
	/**
	 * 根据最新版本号获取本地的此前次数
	 * @param version
	 */
	public static int getCountForVersion(String version) {
		// A version other than the stored one reports 0, the same as a first save.
		if (version.equals(readVersion())) {
			// 如果相等，则返回实际的值
			return readCount();
		}

		// 如果不相等，则返回最小
		return 0;
	}

	/**
	 * 清除
	 */
	public static void clearVersion() {
		// Empties the version and zeroes the count in a single commit.
		editor.putString(KEY_VERSION_STR, "");
		editor.putInt(KEY_VERSION_COUNT, 0);
		editor.commit();
	}
	

}
