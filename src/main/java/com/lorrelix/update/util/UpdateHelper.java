/*
 * Dispatches an update by type. TYPE_APK downloads the url as a file named from the
 * update_file_name string plus ".apk"; TYPE_NONE and any other value do nothing.
 */
package com.lorrelix.update.util;

import android.content.Context;

import com.lorrelix.update.R;

public class UpdateHelper {
    public static final int TYPE_NONE = 0, TYPE_APK = 1;
    private static final String APK_SUFFIX = ".apk";

    public static void startUpdate(Context context, int type, String url) {
        if (type == TYPE_NONE) {

        } else if (type == TYPE_APK) {
            ApkDownloader.downloadApk(context, url, context.getString(R.string.update_file_name) + APK_SUFFIX);
        }
    }
}
