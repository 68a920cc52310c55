/*
 * Sends the analytics event onExpressionSort through MobclickAgent. Each method attaches a
 * single-entry map whose key is order, deleted or from and whose value is the given eventKey.
 */
package com.lorrelix.pic.expression;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SortEventReporter {

    private static final String EVENT_ID = "onExpressionSort";

    public static void reportOrder(Context context, String eventKey) {
        // A fresh map is built per call, so each event carries only this one key.
        Map<String, String> map = new HashMap<>();
        String key = "order";
        map.put(key, eventKey);
        MobclickAgent.onEvent(context, EVENT_ID, map);
    }

    public static void reportDeleted(Context context, String eventKey) {
        Map<String, String> map = new HashMap<>();
        String key = "deleted";
        map.put(key, eventKey);
        MobclickAgent.onEvent(context, EVENT_ID, map);
    }

    public static void reportFrom(Context context, String eventKey) {
        Map<String, String> map = new HashMap<>();
        String key = "from";
        map.put(key, eventKey);
        MobclickAgent.onEvent(context, EVENT_ID, map);
    }


}
