package com.lorrelix.util;

import android.util.Log;

import com.lorrelix.softkeyboard.uzbekistan.AppBuildConfig;

/**
 * Log calls for the app. Debug and info lines are written only when the build enables logging;
 * warnings and errors always are. A null message is written as "null".
 */
public class Logger {
    private static final String TAG = "Lorrelix";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        if (AppBuildConfig.ENABLE_LOGGING) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    public static void d(String tag, String msg) {
        if (AppBuildConfig.ENABLE_LOGGING) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (AppBuildConfig.ENABLE_LOGGING) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
