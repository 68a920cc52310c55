/*
 * Typed get and put wrappers around one private SharedPreferences file named util_data. Every put
 * opens an editor and commits synchronously, so the value is written before the call returns, and
 * the disk write happens on the caller's thread.
 */
package com.lorrelix.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
    private static final String PREFS_NAME = "util_data";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, 0);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Returns -1 for a missing key, so a stored -1 can't be told apart from an absent one.
     * getIntWithDefault takes another fallback.
     */
    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, -1);
    }

    public static int getIntWithDefault(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    /**
     * value is unboxed for putLong, so a null Long throws NullPointerException.
     */
    public static void putLong(Context context, String key, Long value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Like getInt, this falls back to -1 when the key is missing.
     */
    public static long getLong(Context context, String key) {
        return getPrefs(context).getLong(key, -1);
    }

    /**
     * defValue is unboxed as well, so a null default throws NullPointerException even when the key
     * exists.
     */
    public static long getLongWithDefault(Context context, String key, Long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }
}
