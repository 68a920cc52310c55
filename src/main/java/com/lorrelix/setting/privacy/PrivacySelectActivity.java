/*
 * Shows the privacy layout as a short-lived overlay that closes on any dispatched touch or after
 * five seconds, whichever comes first. It plays a custom exit animation on every finish.
 */
package com.lorrelix.setting.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.lorrelix.softkeyboard.uzbekistan.R;

import java.lang.ref.WeakReference;

public class PrivacySelectActivity extends Activity {
    /**
     * Holds the activity only weakly, so a message still queued after the activity goes away does
     * not keep it alive and does nothing.
     */
    private FinishHandler handler = new FinishHandler(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // Message code 100 is the only one FinishHandler acts on; 5000 ms is the auto-close delay.
        handler.sendEmptyMessageDelayed(100, 5000);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 as the enter animation leaves the screen underneath unanimated while this one
        // exits.
        overridePendingTransition(0, R.anim.privacy_select_exit_anim);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        finish();
        return true;
    }

    private static class FinishHandler extends Handler {
        private final WeakReference<PrivacySelectActivity> activityRef;

        public FinishHandler(PrivacySelectActivity activity) {
            this.activityRef = new WeakReference<PrivacySelectActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PrivacySelectActivity activity = activityRef.get();
            if (activity != null) {
                if (msg.what == 100) {
                    activity.finish();
                }
            }
        }

    }
}
