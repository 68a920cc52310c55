/*
 * Fluent builder for one analytics event sent through MobclickAgent. Callers set an event id, then
 * either a label or key/value params, and call send. The builder fields persist, so a second send
 * repeats the same event.
 */
package com.lorrelix.baselibrary.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    private final Context context;
    private String eventId;
    private String label;
    /**
     * Params accumulate across putParam calls and are never cleared, even by send.
     */
    private Map<String, String> params = new HashMap<>();

    public EventTracker(Context context) {
        this.context = context;
    }

    public EventTracker setEventId(String eventId) {
        this.eventId = eventId;

        return this;
    }

    public EventTracker putParam(String key, String value) {
        params.put(key, value);

        return this;
    }

    public EventTracker setLabel(String label) {
        this.label = label;

        return this;
    }

    public void send() {
        // Without an event id nothing is sent.
        if (eventId == null) {
            return;
        }

        // A label takes precedence: when one is set, any collected params are not sent.
        if (label != null) {
            MobclickAgent.onEvent(context, eventId, label);
        } else if (params.isEmpty() == false) {
            MobclickAgent.onEvent(context, eventId, params);
        } else {
            MobclickAgent.onEvent(context, eventId);
        }
    }
}
