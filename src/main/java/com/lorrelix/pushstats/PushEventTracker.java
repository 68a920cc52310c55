package com.lorrelix.pushstats;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送相关统计事件上报
 */
public class PushEventTracker {

    private static final String EVENT_NAME = "ActionsThatRelatedToPush";

    public static final String ACTION_RECEIVE = "receive";
    public static final String ACTION_ENTER = "enter";
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_DOWNLOADED = "downloaded";
    public static final String ACTION_INSTALLED = "installed";


    /**
     * @param action {@link PushEventTracker#ACTION_RECEIVE}
     *               {@link PushEventTracker#ACTION_CLICK}
     *               {@link PushEventTracker#ACTION_DOWNLOADED}
     *               {@link PushEventTracker#ACTION_ENTER}
     *               {@link PushEventTracker#ACTION_INSTALLED}
     */
    public static void trackAction(Context context, String action) {
        Map<String,String> map = new HashMap<>();
        map.put("action",action);
        sendEvent(context,map);

    }

    private static void sendEvent(Context context, Map<String, String> map) {
        MobclickAgent.onEvent(context,EVENT_NAME,map);
    }
}
