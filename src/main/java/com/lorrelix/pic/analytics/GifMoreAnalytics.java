/*
 * Reports download and browsing actions to Umeng under its own event name, each call carrying an
 * action label. The download methods also attach the album name and the network type from
 * NetworkUtils; start uses the keys name and network while success and failure use nameDown and
 * networkDown, so attempts and outcomes land in separate dimensions.
 */
package com.lorrelix.pic.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.lorrelix.baselibrary.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class GifMoreAnalytics {

    private static final String eventName = "onClickActionInGifsMore";

    /**
     * The download labels are private and sent only by the three download methods; the public
     * enter and view-detail labels are the ones callers can pass to logAction.
     */
    private static final String downloadActionValue = "下载";
    private static final String downloadSuccessActionValue = "下载成功";
    private static final String downloadFailureActionValue = "下载失败";
    public static final String enterActionValue = "进入";
    public static final String viewDetailActionValue = "查看详情";

    /**
     * Sends only the action key, with no album name or network type.
     */
    public static void logAction(Context context, String action) {

        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        MobclickAgent.onEvent(context, eventName, map);
    }

    public static void logDownloadStart(Context context, String name) {

        Map<String, String> map = new HashMap<>();
        map.put("action", downloadActionValue);
        map.put("name", name);
        map.put("network", NetworkUtils.getNetworkType(context));
        MobclickAgent.onEvent(context, eventName, map);
    }

    public static void logDownloadSuccess(Context context, String name) {

        Map<String, String> map = new HashMap<>();
        map.put("action", downloadSuccessActionValue);
        map.put("nameDown", name);
        map.put("networkDown", NetworkUtils.getNetworkType(context));
        MobclickAgent.onEvent(context, eventName, map);
    }

    public static void logDownloadFailure(Context context, String name) {

        Map<String, String> map = new HashMap<>();
        map.put("action", downloadFailureActionValue);
        map.put("nameDown", name);
        map.put("networkDown", NetworkUtils.getNetworkType(context));
        MobclickAgent.onEvent(context, eventName, map);
    }

}
