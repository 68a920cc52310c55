/*
 * Receives a broadcast and, when its "referrer" extra is non-empty and IS_FIRST_LAUNCH is still
 * true (the default when unset), sends one InstallReferrer event carrying it. It then sets the
 * flag to false, so later broadcasts send nothing.
 */
package com.lorrelix.softkeyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;

public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        saveReferrer(context, intent);
    }

    private void saveReferrer(Context context, Intent intent) {
        try {
            String referrer = intent.getStringExtra("referrer");
            if (!TextUtils.isEmpty(referrer)) {
                if (PrefUtils.getBoolean(context, "IS_FIRST_LAUNCH", true)) {
                    new EventTracker(context)
                            .setEventId("InstallReferrer")
                            .putParam("referrer", referrer)
                            .send();
                    // The flag is cleared only after send returns. If building or sending the
                    // event throws, the flag stays true and a later broadcast tries again.
                    PrefUtils.putBoolean(context, "IS_FIRST_LAUNCH", false);
                }
            }
        } catch (Exception e) {
        }
    }
}
