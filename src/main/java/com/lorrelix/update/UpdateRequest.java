/*
 * An HTTP request task for the version check that supplies the app's package name, channel and
 * version code as parameters, read through AppInfoUtil from the given context.
 */
package com.lorrelix.update;

import android.content.Context;

import java.util.LinkedHashMap;

import okhttp3.Callback;

import com.lorrelix.update.util.AppInfoUtil;
import com.lorrelix.update.util.HttpUtil;

public class UpdateRequest extends HttpUtil.RequestTask {

    private static final String APP_KEY = "appkey";
    private static final String SUB_KEY = "subkey";
    private static final String CUR_VERCODE_KEY = "cur_vercode";

    private final Context context;

    public UpdateRequest(Context context, String url, Callback callback) {
        super(url, callback);
        this.context = context;
    }

    @Override
    protected LinkedHashMap<String, String> getParams() {
        // A LinkedHashMap keeps the keys in the order they are put: appkey, subkey, then
        // cur_vercode.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(APP_KEY, AppInfoUtil.getPackageName(context));
        map.put(SUB_KEY, AppInfoUtil.getChannel(context));
        map.put(CUR_VERCODE_KEY, AppInfoUtil.getVersionCode(context));
        return map;
    }
}
