/*
 * Asks the version service whether a newer build exists and, if so, opens UpdateActivity with the
 * details. checkUpdate builds an UpdateRequest carrying the app's parameters and runs it with
 * UpdateResponseCallback, which parses the JSON reply. Network failures and malformed replies end
 * silently, with no screen shown.
 */
package com.lorrelix.update;

import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class UpdateChecker {

    private static final String VERSION_URL = "https://ver.updates.example/api/app/get_version/";

    public static void checkUpdate(Context context) {
        new UpdateRequest(context, VERSION_URL, new UpdateResponseCallback(context)).run();
    }

    /**
     * Expects a reply shaped like
     * {"result":0,"data":{"has_new":true,"ver_info":{"new_vername":..,"pkg_size":..,"down_url":..,"change_log":..}}};
     * any other result, or has_new false, shows nothing.
     */
    private static class UpdateResponseCallback implements Callback {

        private static final String KEY_RESULT = "result";
        private static final String KEY_DATA = "data";
        private static final String KEY_HAS_NEW = "has_new";
        private static final String KEY_VER_INFO = "ver_info";
        private static final String KEY_NEW_VERNAME = "new_vername";
        private static final String KEY_PKG_SIZE = "pkg_size";
        private static final String KEY_DOWN_URL = "down_url";
        private static final String KEY_CHANGE_LOG = "change_log";

        private final Context context;


        UpdateResponseCallback(Context context) {
            // Only the application context is kept, so the callback does not hold the caller's
            // activity while the request is in flight.
            this.context = context.getApplicationContext();
        }

        @Override
        public void onFailure(Call call, IOException e) {

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                // A missing key or a body that is not JSON throws, and the catch below prints and
                // drops the error.
                String body = response.body().string();
                JSONObject jsonObject = new JSONObject(body);
                int result = jsonObject.getInt(KEY_RESULT);

                if (result == 0) {
                    JSONObject data = jsonObject.getJSONObject(KEY_DATA);
                    boolean hasNew = data.getBoolean(KEY_HAS_NEW);
                    if (hasNew) {
                        JSONObject versionInfo = data.getJSONObject(KEY_VER_INFO);
                        String fileSize = versionInfo.getString(KEY_PKG_SIZE);
                        String fileUrl = versionInfo.getString(KEY_DOWN_URL);
                        String versionName = versionInfo.getString(KEY_NEW_VERNAME);
                        String changeLog = versionInfo.getString(KEY_CHANGE_LOG);

                        // The type passed here is fixed at 1; starting from the application
                        // context works because createIntent sets the NEW_TASK flag.
                        context.startActivity(UpdateActivity.createIntent(context, versionName, fileSize, fileUrl, changeLog, 1));
                    }
                }
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
