/*
 * Reads device, SIM and network identifiers through TelephonyManager, Settings.Secure and Build.
 * Each getter returns a string, with fallback text when a lookup fails. getDeviceId2 combines the
 * device ID, SIM serial and Android ID hashes into one UUID string and caches it in the static
 * deviceUuid for later calls. Most telephony getters swallow exceptions, such as a missing
 * permission, and return a placeholder instead ("UNKNOW", "none" or an empty string).
 */
package com.lorrelix.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrelix.baselibrary.utils.NetworkUtils;

import java.util.UUID;

public class DeviceInfo {
    /**
     * Process-wide cache for getDeviceId2. Empty means not yet computed, so a failed attempt
     * leaves it empty and the next call tries again.
     */
    public static String deviceUuid = "";

    @SuppressLint("NewApi")
    public static String getDeviceId2(Context context) {
        try {
            if (deviceUuid.isEmpty()) {
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                final String tmDevice, tmSerial, androidId;
                // String concatenation turns a null result into the text "null", so hashCode below
                // is never called on null.
                tmDevice = "" + tm.getDeviceId();
                tmSerial = "" + tm.getSimSerialNumber();
                androidId = "" + Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                // The high 64 bits are the Android ID hash, sign-extended from int. The low 64
                // bits hold the device hash in the upper half and the SIM hash in the lower half.
                // The mask stops a negative SIM hash from filling the upper half: -1 becomes
                // 0x00000000FFFFFFFF rather than all ones.
                UUID deviceUuids = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
                deviceUuid = deviceUuids.toString();
            }
        } catch (Exception e) {
            // On failure, such as a SecurityException from the telephony calls, the cache is left
            // as it was and that value is returned.
            ThrowableExtension.printStackTrace(e);
        }
        return deviceUuid;
    }

    public static String getSimSerialNumber2(Context context) {
        String simSerialNumber;
        try {
            simSerialNumber = getTelephonyManager(context).getSimSerialNumber();
            if (simSerialNumber == null) {
                simSerialNumber = "";
            }
        } catch (Exception e) {
            simSerialNumber = "";
        }
        return simSerialNumber;
    }

    public static String getAndroidId(Context context) {
        String andoridId;
        try {
            andoridId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (andoridId == null) {
                andoridId = "";
            }
        } catch (Exception e) {
            andoridId = "";
        }
        return andoridId;
    }
    /**
     * Returns "wifi" when Wi-Fi is connected, otherwise the getMobileGeneration value followed by
     * "g".
     */
    public static String getNetworkType(Context context) {
        if (NetworkUtils.isWifiConnected(context)) {
            return "wifi";
        } else {
            return NetworkUtils.getMobileGeneration(context)+"g";
        }
    }
    public static String getModel() {
        return Build.MODEL;
    }


    public static String getUnknownValue(Context context) {
        return "UNKNOW";
    }
    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
    /**
     * The "UNKNOW" default is kept only when the call throws. A null device ID is returned as
     * null.
     */
    public static String getTelephonyDeviceId(Context context) {
        String imei = "UNKNOW";
        try {
            imei = getTelephonyManager(context).getDeviceId();
        } catch (Exception e) {
        }
        return imei;
    }

    public static String getSubscriberId2(Context context) {
        String imsi = "UNKNOW";
        try {
            imsi = getTelephonyManager(context).getSubscriberId();
        } catch (Exception e) {
        }
        return imsi;
    }

    public static String getPhoneNumber(Context context) {
        String mobileNumber = "UNKNOW";
        try {
            mobileNumber = getTelephonyManager(context).getLine1Number();
        } catch (Exception e) {
        }
        return mobileNumber;
    }

    /**
     * Maps the TelephonyManager phone type constant to a lowercase label. Any other type, or an
     * exception, yields "none".
     */
    public static String getPhoneType2(Context context) {
        String phoneType = "none";
        try {
            int pt = getTelephonyManager(context).getPhoneType();
            switch (pt) {
                case TelephonyManager.PHONE_TYPE_GSM:
                    phoneType = "gsm";
                    break;
                case TelephonyManager.PHONE_TYPE_CDMA:
                    phoneType = "cdma";
                    break;
                case TelephonyManager.PHONE_TYPE_SIP:
                    phoneType = "sip";
                    break;
                default:
                    phoneType = "none";
                    break;
            }
        } catch (Exception e) {
        }
        return phoneType;
    }


    public static String getImei(Context context) {
        return getTelephonyDeviceId(context);
    }

    public static boolean isXiaomi() {
        // The manufacturer test is case-sensitive and also requires API level 19 (KITKAT) or
        // higher.
        return android.os.Build.MANUFACTURER.contains("Xiaomi") && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
