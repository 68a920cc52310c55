/*
 * Reads two app identity values from the PackageManager: a channel string from manifest meta-data
 * and the version code. Each is returned as a String, and an empty string is returned when the
 * lookup throws.
 */
package com.lorrelix.update.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class AppInfoUtil {
    private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";

    public static String getPackageName(Context context) {
        return context.getApplicationContext().getPackageName();
    }

    public static String getChannel(Context context) {
        String channel;
        try {
            // GET_META_DATA is required for metaData to be filled in. If the manifest has no
            // meta-data, metaData is null and the resulting exception falls into the catch. A
            // missing key gives null rather than an empty string.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(getPackageName(context), PackageManager.GET_META_DATA);
            channel = applicationInfo.metaData.getString(CHANNEL_META_KEY);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            channel = "";
        }
        return channel;
    }

    public static String getVersionCode(Context context) {
        String versionCode;
        try {
            int version = context.getPackageManager().getPackageInfo(getPackageName(context), 0).versionCode;
            // String concatenation turns the int into text, so 42 becomes "42".
            versionCode = version + "";
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            versionCode = "";
        }
        return versionCode;
    }
}
