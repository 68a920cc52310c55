/*
 * Builds GET URLs by appending query parameters in map insertion order and sends them
 * asynchronously through OkHttp. RequestTask wraps one such call as a Runnable whose parameters
 * come from a subclass at run time. Values are appended exactly as given, so any encoding, for
 * example with urlEncode, has to happen before they are put in the map.
 */
package com.lorrelix.update.util;

import android.util.Log;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtil {
    private static final String TAG = HttpUtil.class.getSimpleName();
    /**
     * Holds a builder, not a client: each get builds a new OkHttpClient from these shared
     * settings.
     */
    private static final OkHttpClient.Builder client = new OkHttpClient.Builder();

    public static void get(String url, LinkedHashMap<String, String> params, Callback callback) {
        // With null params nothing is sent and the callback is never invoked.
        if (params != null) {
            StringBuilder urlAppendParams = new StringBuilder(url);
            int index = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The first entry gets "?" and later ones get "&". For example, {a=1, b=2} on base
                // gives base?a=1&b=2, and an empty map leaves the URL unchanged.
                urlAppendParams.append(new StringBuilder().append(index == 0 ? "?" : "&").append(entry.getKey()).append("=").append(entry.getValue()).toString());
                index++;
            }
            String realUrl = urlAppendParams.toString();

            Request request = new Request.Builder().url(realUrl).get().build();
            // The callback runs on OkHttp's dispatcher threads, not on the caller's thread.
            client.build().newCall(request).enqueue(callback);
        }
    }

    public static abstract class RequestTask implements Runnable {
        String url;
        Callback callback;
        public RequestTask(String _url, Callback _callback) {
            url = _url;
            callback = _callback;
        }

        @Override
        public void run() {
            get(url, getParams(), callback);
        }

        /**
         * Called on whichever thread runs the task. Returning null means no request is made.
         */
        protected abstract LinkedHashMap<String, String> getParams();
    }


    public static String urlEncode(String text) {
        try {
            // URLEncoder uses form encoding, so a space becomes "+". On failure the error is
            // logged and the text is returned unchanged.
            text = URLEncoder.encode(text, "utf-8");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return text;
    }
}
