/*
 * Decides whether the current connection meets a required-network setting given as one of four
 * strings. "all" always passes, "none" never does, "wifi" needs Wi-Fi, and "mobile" needs 3G, 4G
 * or Wi-Fi; any other value, including null, passes.
 */
package com.lantarex.ime.exotic.dict.util;

import android.content.Context;

public class NetworkType {
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_2G_3G_4G_WIFI = "all";
    public static final String NETWORK_NONE = "none";
    public static final String NETWORK_3G_4G_WIFI = "mobile";

    public static boolean isNetworkValid(Context context, String networkType) {
        if (NETWORK_2G_3G_4G_WIFI.equals(networkType)) {
            return true;
        }
        if (NETWORK_NONE.equals(networkType)) {
            return false;
        }
        if (NETWORK_WIFI.equals(networkType)) {
            return AppUtils.isWifiConnected(context);
        }
        if (NETWORK_3G_4G_WIFI.equals(networkType)) {
            // Only a 2G result fails here, since unknown mobile types count as 4G; each call
            // queries the system services again.
            return AppUtils.is3G(context) || AppUtils.is4G(context) ||
                    AppUtils.isWifiConnected(context);
        }
        // unrecognized values place no restriction
        return true;
    }
}
