/*
 * Typed get and put wrappers over one private SharedPreferences file, so every key from every
 * caller lives in the same namespace. Writes use apply(), which updates memory at once and writes
 * to disk in the background. A get right after a put in the same process therefore sees the new
 * value. Reading a key with a different type than it was stored as makes SharedPreferences throw
 * ClassCastException.
 */
package com.lorrelix.update.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    /**
     * Every method goes through getPrefs with this one name, so two callers using the same key
     * overwrite each other.
     */
    private static final String PREFS_NAME = "GoogleAnalytics";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        // apply does not block or report failure; commit would block and return a success flag.
        editor.apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences setting = getPrefs(context);
        return setting.getString(key, defaultValue);

    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences setting = getPrefs(context);
        return setting.getBoolean(key, defaultValue);

    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Returns -1 when the key is absent, so an absent key and a stored -1 look the same. Use
     * getIntOr to pass a different default.
     */
    public static int getInt(Context context, String key) {
        SharedPreferences setting = getPrefs(context);
        return setting.getInt(key, -1);

    }

    public static int getIntOr(Context context, String key, int defaultValue) {
        SharedPreferences setting = getPrefs(context);
        return setting.getInt(key, defaultValue);

    }

    /**
     * The boxed Long is unboxed for putLong, so a null value throws NullPointerException.
     */
    public static void putLong(Context context, String key, Long value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Like getInt, -1 stands for an absent key.
     */
    public static long getLong(Context context, String key) {
        SharedPreferences setting = getPrefs(context);
        return setting.getLong(key, -1);

    }

    /**
     * The Long default is unboxed, so passing null throws even when the key exists.
     */
    public static long getLongOr(Context context, String key, Long defaultValue) {
        SharedPreferences setting = getPrefs(context);
        return setting.getLong(key, defaultValue);

    }
}
