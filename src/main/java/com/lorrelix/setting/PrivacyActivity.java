/*
 * Shows a privacy notice that slides up from the bottom. Its button, or the back key, opens the
 * system input method settings. After a short delay the screen starts PrivacySelectActivity and
 * finishes itself.
 */
package com.lorrelix.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.widget.Button;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.setting.privacy.PrivacySelectActivity;
import com.lorrelix.softkeyboard.uzbekistan.R;

public class PrivacyActivity extends BaseActivity {
    private Button privacyButton;

    /**
     * Callers start this screen through this method so the bottom_in and no_move transition runs
     * right after startActivity.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PrivacyActivity.class));
        activity.overridePendingTransition(R.anim.bottom_in, R.anim.no_move);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_dialog);
        setupButton();
    }

    private void setupButton() {
        privacyButton = findViewById(R.id.privacy_btn);
        privacyButton.setOnClickListener(v -> goToImeSettings());
    }

    private void goToImeSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.INPUT_METHOD_SETTINGS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } catch (Throwable ex) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
        try {
            if (privacyButton != null) {
                // Posting on the button delays the switch by 300 ms. The null check covers a call
                // made before setupButton has run.
                privacyButton.postDelayed(() -> {
                    startActivity(new Intent(PrivacyActivity.this, PrivacySelectActivity.class));
                    finish();
                }, 300);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back also starts the settings flow before the default handling closes this screen.
        goToImeSettings();
        super.onBackPressed();
    }
}
