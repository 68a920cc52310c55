/*
 * Answers two connectivity questions through the system ConnectivityManager and returns false
 * instead of throwing when anything in the lookup fails.
 */
package com.lorrelix.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /**
     * True only when there is an active network that reports itself connected and whose state is
     * CONNECTED. A null manager or null info gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;

        try {
            // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理)
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                // 获取网络连接管理的对象
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    // 判断当前网络是否已经连接
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Looks only at the Wi-Fi network and returns its availability flag, not whether it is
     * connected. A missing manager or missing Wi-Fi info throws inside the try and yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        try {
            // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理)
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            result = info.isAvailable();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
}
