/*
 * Reads and writes int values in the private SharedPreferences file "expressMkr" through
 * ExpressManager.appContext, which must be set first.
 */
package com.lorrelix.expressmaker.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrelix.expressmaker.ExpressManager;

public class PreferenceHelper {
    public static int getIntPref(String key){
        SharedPreferences prefs = ExpressManager.appContext.getSharedPreferences("expressMkr", Context.MODE_PRIVATE);
        // A key never stored reads as 0.
        return prefs.getInt(key, 0);
    }

    public static void putIntPref(String key, int value){
        SharedPreferences prefs = ExpressManager.appContext.getSharedPreferences("expressMkr", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit writes synchronously on the calling thread; its success flag is not checked here.
        editor.commit();
    }

    public static boolean initialized = false;
}
