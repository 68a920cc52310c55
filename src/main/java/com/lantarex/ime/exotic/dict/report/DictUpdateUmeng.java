/*
 * Sends one analytics event named "DictUpdate" for each dictionary send attempt. The attempt's
 * size, network and file identity go under keys that depend on whether it succeeded, and an
 * "action" attribute repeats the outcome.
 */
package com.lantarex.ime.exotic.dict.report;

import android.content.Context;

import com.lantarex.ime.exotic.dict.model.MoreDict;
import com.lantarex.ime.exotic.dict.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class DictUpdateUmeng {

    private static final String UMENG_EVENT = "DictUpdate";
    private static final String ACTION_SEND_SUCC = "send_succ";
    private static final String ACTION_SEND_FAIL = "send_fail";
    private static final String FILE_SEND_SUCC = "file_succ";
    private static final String FILE_SEND_FAIL = "file_fail";
    private static final String SIZE_SEND_SUCC = "size_succ";
    private static final String SIZE_SEND_FAIL = "size_fail";
    private static final String NETWORK_SEND_SUCC = "network_succ";
    private static final String NETWORK_SEND_FAIL = "network_fail";

    public static void reportSendDetail(Context context, MoreDict dict, boolean isSucc) {
        Map<String, String> map = new HashMap<>();
        // The size, network and file keys all change with isSucc, so successful and failed
        // attempts are recorded as separate attributes of the same event.
        map.put(isSucc ? SIZE_SEND_SUCC : SIZE_SEND_FAIL, dict.getSize());
        map.put(isSucc ? NETWORK_SEND_SUCC : NETWORK_SEND_FAIL, AppUtils.getNetwork(context));
        // Builds the file id from language, name and version joined by underscores; for example
        // "ar", "base" and 3 give "ar_base_3", and a null part shows up as the text "null".
        map.put(isSucc ? FILE_SEND_SUCC : FILE_SEND_FAIL, dict.getLanguage() + "_" + dict.getName() + "_" + dict.getVersion());
        map.put("action", isSucc ? ACTION_SEND_SUCC : ACTION_SEND_FAIL);
        MobclickAgent.onEvent(context, UMENG_EVENT, map);
    }

}
