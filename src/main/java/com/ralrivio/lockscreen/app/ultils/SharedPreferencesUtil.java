/*
 * Reads and writes single strings in the default shared preferences of the given context.
 */
package com.ralrivio.lockscreen.app.ultils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * String settings in the app's default preferences. "0" stands for a setting that was never
 * stored.
 */
public class SharedPreferencesUtil {

    public static String getpreferences(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "0");
    }

    public static void savePreferences(Context context, String key, String value) {
        // commit writes to storage before it returns, so a read made right after sees the new
        // value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}
