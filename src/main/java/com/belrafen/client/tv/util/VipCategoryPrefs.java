/*
 * Persists a single VIP category's name, type and id in shared preferences and reads them back
 * into a new entity. getInstance must run first, because it binds the static prefs and editor that
 * the static methods use.
 */
package com.belrafen.client.tv.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrafen.client.tv.service.entity.VipCategoryInfoEntity;

public class VipCategoryPrefs {
	
	public static final String PREFS_NAME = "VIP_CATEGORY_CONFIG";
	public static final String KEY_NAME = "name";
	public static final String KEY_TYPE = "type";
	public static final String KEY_ID = "id";
	
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	private static VipCategoryPrefs instance;

	private VipCategoryPrefs() {
		
	}

	public static VipCategoryPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new VipCategoryPrefs();
		}
		// Rebinds prefs and editor on every call to the Context given last.
		prefs = context.getSharedPreferences(PREFS_NAME, 0);
		editor = prefs.edit();
		return instance;
	}
	
	/**
	 * A null entity is ignored, leaving the previous values stored.
	 */
	public static void saveCategory(VipCategoryInfoEntity v) {
		if (v == null) {
			return;
		}
		editor.putString(KEY_NAME, v.getName());
		editor.putInt(KEY_TYPE, v.getType());
		editor.putInt(KEY_ID, v.getId());
		
		// All three fields are written in one commit.
		editor.commit();
	}
	
	public static VipCategoryInfoEntity loadCategory() {
		// Always returns a new entity, never null. When nothing has been saved, the name is null
		// and type and id are -1, which is how callers can tell that no category is stored.
		VipCategoryInfoEntity v = new VipCategoryInfoEntity();
		v.setName(prefs.getString(KEY_NAME, null));
		v.setType(prefs.getInt(KEY_TYPE, -1));
		v.setId(prefs.getInt(KEY_ID, -1));
		
		return v;
	}
}
