/*
 * Sends GIF-panel interaction records to Umeng through MobclickAgent, all under the one event name
 * held in eventName. Each public method builds a fresh one-entry map whose key names the dimension
 * being recorded and whose value is the caller's string, so each call reports exactly one
 * dimension.
 */
package com.lorrelix.pic.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class GifAnalytics {

    private static final String eventName = "onClickActionInGifs";

    /**
     * Ready-made values for callers to pass into the log methods; they are sent verbatim, so
     * editing the text starts a separate bucket in the reports.
     */
    public static final String keyOriginValue = "按键";
    public static final String buttonTypeValue = "按钮";
    public static final String candidateTypeValue = "候选";
    public static final String emojiTypeValue = "EMOJI";
    public static final String gifTypeValue = "GIF";

    public static void logOrigin(Context context, String value) {

        Map<String, String> map = new HashMap<>();
        map.put("origin", value);
        MobclickAgent.onEvent(context, eventName, map);
    }

    public static void logForm(Context context, String value) {

        Map<String, String> map = new HashMap<>();
        map.put("form", value);
        MobclickAgent.onEvent(context, eventName, map);
    }

    public static void logCategory(Context context, String value) {

        Map<String, String> map = new HashMap<>();
        map.put("category", value);
        MobclickAgent.onEvent(context, eventName, map);
    }

    public static void logGifName(Context context, String value) {

        Map<String, String> map = new HashMap<>();
        map.put("gifName", value);
        MobclickAgent.onEvent(context, eventName, map);
    }

    public static void logSendCategory(Context context, String value) {
        try {
            Map<String, String> map = new HashMap<>();
            // Keeps the text before the first underscore at index 4 or later, e.g. "ab_cdef_x"
            // gives "ab_cdef" and "abcd_ef" gives "abcd"; with no such underscore indexOf returns
            // -1, substring throws, and the catch sends nothing, as it also does for a null value.
            map.put("sendCategory", value.substring(0, value.indexOf("_", 4)));
            MobclickAgent.onEvent(context, eventName, map);
        } catch (Exception e) {
        }
    }

    public static void logShareTo(Context context, String value) {

        Map<String, String> map = new HashMap<>();
        map.put("shareTo", value);
        MobclickAgent.onEvent(context, eventName, map);
    }

    public static void logDirectShare(Context context, String value) {

        Map<String, String> map = new HashMap<>();
        map.put("directShare", value);
        MobclickAgent.onEvent(context, eventName, map);
    }

}
