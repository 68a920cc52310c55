/*
 * Shows an on/off choice for a help option that is stored as the boolean preference "IS_KZ_HELP".
 * bindView must run after the layout is inflated: it looks the child views up in the given root
 * view, sets the radio buttons from the saved preference and wires the click handlers. Clicks only
 * change which button is checked. The choice takes effect when the view is detached from its
 * window, which saves the preference, passes it to the keyboard through setLatinEnabled and sends
 * a tracking event. The return button asks the keyboard to dismiss quick text and hide its mini
 * setting views.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.uzbekistan.R;

public class KzHelpView extends FrameLayout {
    private Context context;
    private LorrelixSoftKeyboard keyboard;
    private ImageView returnButton;
    private RadioButton offRadio;
    private RadioButton onRadio;



    public KzHelpView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public KzHelpView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    public void bindView(View rootView, LorrelixSoftKeyboard keyboard) {
        this.keyboard = keyboard;
        returnButton = rootView.findViewById(R.id.kz_help_return);
        offRadio = rootView.findViewById(R.id.kz_off_radio);
        onRadio = rootView.findViewById(R.id.kz_on_radio);

        // The preference defaults to true, so when nothing has been saved yet the "on" button
        // starts checked.
        boolean isOpen = PrefUtils.getBoolean(BaseApp.appContext, "IS_KZ_HELP", true);
        if (isOpen) {
            onRadio.setChecked(true);
            offRadio.setChecked(false);
        } else {
            onRadio.setChecked(false);
            offRadio.setChecked(true);
        }
        returnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KzHelpView.this.keyboard.onQuickTextDismissed();
                KzHelpView.this.keyboard.hideMiniSettingViews();
            }
        });
        // Each button clears the other itself when clicked, so exactly one of the pair stays
        // checked.
        onRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                offRadio.setChecked(false);
                onRadio.setChecked(true);
            }
        });

        offRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRadio.setChecked(false);
                offRadio.setChecked(true);
            }
        });

    }

    /**
     * Nothing is saved until detach, so a choice made while the panel is showing has no effect on
     * the keyboard before then.
     */
    @Override
    protected void onDetachedFromWindow() {
        // Both fields are set only by bindView, so a view that was never bound saves nothing. Only
        // onRadio is read: if it is not checked, the option is saved as off.
        if (keyboard != null && onRadio != null) {
            if (onRadio.isChecked()) {
                PrefUtils.putBoolean(BaseApp.appContext, "IS_KZ_HELP", true);
                keyboard.setLatinEnabled(true);
                EventTracker tracker = new EventTracker(BaseApp.appContext);
                tracker.setEventId("kzHelp")
                        .putParam("action","打开哈萨克拉丁帮助")
                        .send();
            } else {
                PrefUtils.putBoolean(BaseApp.appContext, "IS_KZ_HELP", false);
                keyboard.setLatinEnabled(false);
                EventTracker tracker = new EventTracker(BaseApp.appContext);
                tracker.setEventId("kzHelp")
                        .putParam("action","关闭哈萨克拉丁帮助")
                        .send();
            }
        }
        // The superclass call comes last, after the choice has been saved and passed to the
        // keyboard.
        super.onDetachedFromWindow();
    }
}
