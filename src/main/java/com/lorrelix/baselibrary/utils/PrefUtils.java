/*
 * Thin static wrappers over one SharedPreferences file in private mode. Every put writes a single
 * key and commits synchronously, ignoring commit's boolean result. The getters read with a
 * caller-supplied or fixed default.
 */
package com.lorrelix.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {

    private static final String PREFS_NAME = "weiyu_SoftKeyboard";

    private static SharedPreferences getPrefs(Context ctx) {
        // Each call asks the context for the same named file, so all methods share one store.
        return ctx.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
    }

    public static void putString(Context ctx, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(ctx).edit();
        editor.putString(key, value);
        // commit writes to disk on the calling thread before returning.
        editor.commit();
    }

    public static String getString(Context ctx, String key, String defValue) {
        return getPrefs(ctx).getString(key, defValue);
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(ctx).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        return getPrefs(ctx).getBoolean(key, defValue);
    }

    public static void putInt(Context ctx, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(ctx).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(Context ctx, String key) {
        // A missing key reads as -1, so a stored -1 cannot be told apart from an absent key.
        return getPrefs(ctx).getInt(key, -1);
    }

    public static int getInt(Context ctx, String key, int defValue) {
        return getPrefs(ctx).getInt(key, defValue);
    }

    public static void putLong(Context context, String key, Long value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // The Long argument is unboxed here, so a null value throws a NullPointerException.
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(Context context, String key) {
        // As with getInt, -1 doubles as the missing-key value.
        return getPrefs(context).getLong(key, -1L);
    }

    public static long getLong(Context context, String key, Long defValue) {
        // A null defValue is unboxed and throws a NullPointerException.
        return getPrefs(context).getLong(key, defValue);
    }

}
