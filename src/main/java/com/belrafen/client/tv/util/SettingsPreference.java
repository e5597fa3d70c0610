/*
 * Stores one integer setting type in a named SharedPreferences file. getInstance rebinds the
 * static preferences and editor on every call, so it must run before setSettingType or
 * getSettingType.
 */
package com.belrafen.client.tv.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPreference {

    public static final String PREF_NAME = "SETTING_CONFIG";

    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_OTHER = 2;
    public static final String KEY_SETTING_TYPE = "SETTING_TYPE";

    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    private static SettingsPreference instance;

    private SettingsPreference() {
    }

    public static SettingsPreference getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsPreference();
        }
        // MODE_MULTI_PROCESS makes the file reload when fetched again, so values written by other
        // processes show up here.
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        editor = preferences.edit();
        return instance;
    }

    public void setSettingType(int type) {
        editor.putInt(KEY_SETTING_TYPE, type);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public int getSettingType() {
        // Returns TYPE_DEFAULT until a type has been stored.
        return preferences.getInt(KEY_SETTING_TYPE, TYPE_DEFAULT);
    }
}
