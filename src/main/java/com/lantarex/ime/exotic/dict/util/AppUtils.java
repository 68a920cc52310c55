/*
 * Classifies the device's current connection as Wi-Fi or as a 2G, 3G or 4G mobile generation.
 * Wi-Fi is always checked first through ConnectivityManager; the mobile generation comes from
 * TelephonyManager. Failures never throw to the caller: a failed Wi-Fi lookup counts as not
 * connected, and a failed or unknown mobile lookup counts as 4G. getNetwork turns the result into
 * a label for reporting.
 */
package com.lantarex.ime.exotic.dict.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lorrelix.util.Logger;

public class AppUtils {

    private static final int TYPE_2G = 2;
    private static final int TYPE_3G = 3;
    private static final int TYPE_4G = 4;
    private static final int TYPE_WIFI = 5;

    /**
     * Any exception, such as a missing system service, is logged and treated as not connected.
     */
    private static boolean isConnected(Context context, int networkType) {
        try {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getNetworkInfo(networkType);
            return info != null && info.isConnected();
        } catch (Exception e) {
            Logger.log("Network", e.getMessage());
            return false;
        }
    }

    /**
     * 获取网络类型
     */
    private static int getNetworkType(Context context) {
        // Returns TYPE_WIFI (5) if Wi-Fi is up; otherwise it maps the telephony network type to 2,
        // 3 or 4.
        int type;
        try {
            if (isWifiConnected(context)) {
                return TYPE_WIFI;
            }
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            int networkType = telephonyManager.getNetworkType();

            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    type = TYPE_2G;
                    return type;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    type = TYPE_3G;
                    return type;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    type = TYPE_4G;
                    return type;
                default:
                    // unknown and other networks count as 4G
                    type = TYPE_4G;
                    return type;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when a lookup throws, so an error gives the same answer as an unknown
        // network.
        return TYPE_4G;
    }

    public static String getNetwork(Context context) {
        // Gives "wifi", or the generation number plus "G"; for example TYPE_3G (3) becomes "3G".
        return isWifiConnected(context) ? "wifi" : getNetworkType(context) + "G";
    }

    /**
     * Returns true if Wi-Fi is connected
     */
    public static boolean isWifiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean is2G(Context context) {
        return getNetworkType(context) == TYPE_2G;
    }

    public static boolean is3G(Context context) {
        return getNetworkType(context) == TYPE_3G;
    }

    /**
     * Also true for unknown network types and when the lookup fails, because both fall back to
     * TYPE_4G.
     */
    public static boolean is4G(Context context) {
        return getNetworkType(context) == TYPE_4G;
    }
}
