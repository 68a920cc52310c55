/*
 * Shows a floating share panel whose buttons each log a tracking event under one event id. Each
 * button then either closes the panel or opens a system share chooser. Every path through shareApp
 * finishes the activity, so the panel is gone once the chooser opens or the attempt fails. The
 * share text comes from string resources unless preferences hold replacements, and the link from a
 * preference with a built-in default.
 */
package com.lorrelix.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.softkeyboard.uzbekistan.R;

public class FloatShareActivity extends Activity implements View.OnClickListener {
    private ImageView instagramButton, vkButton, facebookButton, whatsappButton, telegramButton, okButton, closeButton;
    private View mainBackground;

    /**
     * One event id covers every click. The action parameter tells the buttons apart, and "enter"
     * is logged on creation.
     */
    private String eventName = "onClickActionInFloatShareActivity";

    public static final String TELEGRAM_PACKAGE = "com.telegram";
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    public static final String VK_PACKAGE = "com.vkontakte.android";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static final String DEFAULT_TARGET = "default";
    private static final String GIF_NAME = "com.lorrelix.softkeyboard.uzbekistan.gif";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new EventTracker(BaseApp.appContext).setEventId(eventName).putParam("action", "enter").send();
        setContentView(R.layout.share_float_window);
        bindViews();
    }

    private void bindViews() {
        instagramButton = (ImageView) findViewById(R.id.instagram);
        vkButton = (ImageView) findViewById(R.id.vk);
        facebookButton = (ImageView) findViewById(R.id.facebook);
        whatsappButton = (ImageView) findViewById(R.id.whatsapp);
        telegramButton = (ImageView) findViewById(R.id.telegram);
        okButton = (ImageView) findViewById(R.id.ok);
        closeButton = (ImageView) findViewById(R.id.close_button);
        mainBackground = findViewById(R.id.main_bkg);

        // All eight views share this activity as their listener, and onClick dispatches on the
        // view id. A tap on the background counts as a share with the default target rather than a
        // dismissal.
        mainBackground.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        vkButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        telegramButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The ok button passes an empty target string, the background passes DEFAULT_TARGET,
            // and the app buttons pass their package constants.
            case R.id.ok:
                new EventTracker(BaseApp.appContext).setEventId(eventName).putParam("action", "ok").send();
                shareApp("");
                break;
            case R.id.instagram:
                new EventTracker(BaseApp.appContext).setEventId(eventName).putParam("action", "instagram").send();
                shareApp(INSTAGRAM_PACKAGE);
                break;
            case R.id.vk:
                new EventTracker(BaseApp.appContext).setEventId(eventName).putParam("action", "vk").send();
                shareApp(VK_PACKAGE);
                break;
            case R.id.facebook:
                new EventTracker(BaseApp.appContext).setEventId(eventName).putParam("action", "facebook").send();
                shareApp(FACEBOOK_PACKAGE);
                break;
            case R.id.whatsapp:
                new EventTracker(BaseApp.appContext).setEventId(eventName).putParam("action", "whatsapp").send();
                shareApp(WHATSAPP_PACKAGE);
                break;
            case R.id.telegram:
                new EventTracker(BaseApp.appContext).setEventId(eventName).putParam("action", "telegram").send();
                shareApp(TELEGRAM_PACKAGE);
                break;
            // Close is the only action that finishes without showing the chooser.
            case R.id.close_button:
                new EventTracker(BaseApp.appContext).setEventId(eventName).putParam("action", "close").send();
                finish();
                break;
            case R.id.main_bkg:
                new EventTracker(BaseApp.appContext).setEventId(eventName).putParam("action", "default").send();
                shareApp(DEFAULT_TARGET);
                break;
            default:
                break;
        }
    }

    private void shareApp(String pkg) {
        String shareTitle = getString(R.string.setting_share_title);
        String shareContent = getString(R.string.setting_share_content);
        // Values stored under share_title, share_content and share_url_3 are read through
        // getString4. The resource strings and the store link are supplied alongside each key as
        // defaults.
        shareTitle = PrefUtils.getString(BaseApp.appContext, "share_title", shareTitle);
        shareContent = PrefUtils.getString(BaseApp.appContext, "share_content", shareContent);
        String shareUrl = PrefUtils.getString(BaseApp.appContext, "share_url_3",
                "https://play.google.com/store/apps/details?id=com.lorrelix.softkeyboard.uzbekistan");

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
            // The link follows the content after a blank line, so both travel in EXTRA_TEXT as one
            // plain-text body. EXTRA_SUBJECT carries the title for targets that read a subject.
            intent.putExtra(Intent.EXTRA_TEXT, shareContent + "\n\n" + shareUrl);
            // NEW_TASK is set on the inner send intent; startActivity receives the chooser that
            // wraps it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        } catch (Exception e) {
            return;
        } finally {
            finish();
        }
    }
}
