/*
 * Sends a "skin" analytics event saying how many whole days remain until a time stored in
 * preferences under the given key, grouped into ranges.
 */
package com.lorrelix.common;

import android.content.Context;

import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;

public class SkinTracker {
    public static final String SKIN_PREF = "skin";
    public static final String CHANGE_SKIN_TIME_KEY = "changeSkinTime";
    public static final String DESIGN_SKIN_TIME_KEY = "designSkinTime";

    public static void trackSkinRemainingDays(Context context, String key) {
        long nowMills = System.currentTimeMillis();
        // Stored value minus now. A stored time in the past makes this negative, which falls into
        // the first bucket.
        long temp = PrefUtils.getLong(context, key) - nowMills;
        // Integer division truncates, so 2.9 days gives 2 and lands in "2-3 天", and 6.5 days gives
        // 6 and lands in "4-7 天".
        long days = (temp) / 1000 / 60 / 60 / 24;
        String resultDays;
        if (days < 1) {
            resultDays = "1 天内";
        } else if (days < 3) {
            resultDays = "2-3 天";
        } else if (days < 7) {
            resultDays = "4-7 天";
        } else if (days < 14) {
            resultDays = "8-14 天";
        } else if (days < 30) {
            resultDays = "15-30 天";
        } else if (days < 60) {
            resultDays = "31-60 天";
        } else {
            resultDays = "61天以上";
        }
        // The parameter is named after the key itself, so each stored time is reported under its
        // own name.
        new EventTracker(context)
                .setEventId("skin")
                .putParam(key, resultDays)
                .send();
    }
}
