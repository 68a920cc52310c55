package com.lorrelix.ime.feedback;

import android.content.Context;

import com.lorrelix.baselibrary.utils.PrefUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports once a day, when the keyboard is hidden, how it was set up: whether the top candidate
 * bar and the font helper were showing, whether suggestions were on, and the candidate bar button
 * last tapped.
 */
public class DailyReporter {
    private static final String KEY_LAST_REPORT_DAY = "DAILY_REPORT_DAY";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static int iconResId;

    public static void setIconResId(int resId) {
        iconResId = resId;
    }

    /** The first call of a day sends the report and then runs afterReport; later calls that day do nothing. */
    public static void report(Context context, boolean topViewsShown, boolean suggestionsShown, Runnable afterReport) {
        long today = System.currentTimeMillis() / DAY_MS;
        if (PrefUtils.getLong(context, KEY_LAST_REPORT_DAY, -1L) == today) {
            return;
        }
        PrefUtils.putLong(context, KEY_LAST_REPORT_DAY, today);
        Map<String, String> params = new HashMap<>();
        params.put("top_views", Boolean.toString(topViewsShown));
        params.put("suggestions", Boolean.toString(suggestionsShown));
        params.put("last_icon", iconName(context));
        MobclickAgent.onEvent(context, "keyboard_daily", params);
        if (afterReport != null) {
            afterReport.run();
        }
    }

    private static String iconName(Context context) {
        try {
            return iconResId == 0 ? "" : context.getResources().getResourceEntryName(iconResId);
        } catch (RuntimeException unnamed) {
            return Integer.toString(iconResId);
        }
    }
}
