/*
 * Reads the running app's own version name, version code and a channel value from its manifest
 * metadata, each through the package manager. Two private lookups swallow every failure and return
 * null. The public getters then replace a null with a fixed fallback, so callers never see an
 * exception.
 */
package com.lorrelix.baselibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {

    /**
     * Looks up the app's own package with the activities flag. Any exception, such as the package
     * not being found, is dropped and null is returned.
     */
    private static PackageInfo getPackageInfo(Context ctx) {
        PackageInfo packageInfo = null;
        PackageManager pm = ctx.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
        }
        return packageInfo;
    }

    /**
     * GET_META_DATA is what fills applicationInfo.metaData. Without it the channel lookup below
     * would always see a null bundle.
     */
    private static ApplicationInfo getApplicationInfo(Context ctx) {
        ApplicationInfo applicationInfo = null;
        PackageManager pm = ctx.getPackageManager();
        try {
            applicationInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
        }
        return applicationInfo;
    }

    public static String getVersionName(Context ctx) {
        String versionName = "unknown";
        PackageInfo packageInfo = getPackageInfo(ctx);
        if (packageInfo != null) {
            // The field is passed through as is, so "unknown" only stands for a failed lookup, not
            // for an unset value.
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    public static int getVersionCode(Context ctx) {
        // -1 marks a failed lookup, because a real version code is a positive integer.
        int versionCode = -1;
        PackageInfo packageInfo = getPackageInfo(ctx);
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        return versionCode;
    }

    public static String getUmengChannel(Context ctx) {
        String channel = "unknown";
        ApplicationInfo applicationInfo = getApplicationInfo(ctx);
        if (applicationInfo != null && applicationInfo.metaData != null) {
            // Bundle.getString yields null when the key is absent, so a missing "UMENG_CHANNEL"
            // entry returns null rather than "unknown".
            channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
        }
        return channel;
    }
}
