/*
 * Shows a panel for turning the number row on or off, and records key heights for both
 * orientations. attach reads the stored setting into a switch, or into a checkbox below SDK 21,
 * and saves the current key height under the current orientation's key. Nothing is applied while
 * the panel is open. On detach, a changed setting is stored, the keyboard height is adjusted with
 * both recorded heights and an event is sent. The back icon calls the keyboard's removeNumberRow
 * and resetKeyboardLanguage.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.util.AnimationUtils;

public class NumberRowView extends FrameLayout{

    private Context context;
    private LorrelixSoftKeyboard keyboard;
    private ImageView backIcon;
    private FrameLayout container;
    private SwitchCompat switchView;
    private CheckBox checkBox;
    /**
     * Setting as stored when the panel opened; onDetachedFromWindow acts only when the control
     * differs from it.
     */
    private boolean initialEnabled;

    /**
     * Landscape and portrait key heights. Both stay 0 when the keyboard has no candidate popup and
     * are passed on as 0.
     */
    private int horizontalKeyHeight;
    private int verticalKeyHeight;
    private int orientation;

    public NumberRowView(Context context) {
        super(context);
        this.context = context;
    }

    public NumberRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void attach(View view, LorrelixSoftKeyboard keyboard) {
        container = (FrameLayout) view;
        this.keyboard = keyboard;
        SoundManager.getInstance().disableFeedback(view);
        switchView = view.findViewById(R.id.number_row_switch);
        backIcon = view.findViewById(R.id.number_row_back);
        checkBox = view.findViewById(R.id.number_row_checkbox);
        initialEnabled = PrefUtils.getBoolean(context, "IS_NUMBER_ROW", false);
        // Which control is shown depends on the SDK level, and onDetachedFromWindow uses the same
        // test to read it back, so the two checks must stay in step.
        if (Build.VERSION.SDK_INT >= 21) {
            switchView.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            switchView.setChecked(initialEnabled);
        } else {
            switchView.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(initialEnabled);
        }
        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance().giveFeedback();
                NumberRowView.this.keyboard.removeNumberRow();
                NumberRowView.this.keyboard.resetKeyboardLanguage();
            }
        });
        if (AnimationUtils.isAnimationEnabled()) {
            AnimationUtils.startShowAnimation(container, view.getHeight());
        } else {
            AnimationUtils.showDirectly(container);
        }

        if (keyboard != null && keyboard.candidatePopup()!=null){

            orientation = getResources().getConfiguration().orientation;

            // In landscape the live key height is the horizontal one and the vertical one comes
            // from preferences, or 0 if never saved; portrait is the reverse. Saving the live
            // value lets a later opening in the other orientation know both heights.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE){
                horizontalKeyHeight = keyboard.candidatePopup().getKeyboard().getKeyHeight();
                verticalKeyHeight = PrefUtils.getInt(context,"VERTICAL_KEY_HEIGHT",0);
                PrefUtils.putInt(context,"HORIZONTAL_KEY_HEIGHT",horizontalKeyHeight);
            }else {
                verticalKeyHeight = keyboard.candidatePopup().getKeyboard().getKeyHeight();
                horizontalKeyHeight = PrefUtils.getInt(context,"HORIZONTAL_KEY_HEIGHT",0);
                PrefUtils.putInt(context,"VERTICAL_KEY_HEIGHT",verticalKeyHeight);
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        if (keyboard != null) {
            boolean isChecked = false;
            if (Build.VERSION.SDK_INT >= 21) {
                isChecked = switchView.isChecked();
            } else {
                isChecked = checkBox.isChecked();
            }
            // Opening and closing the panel without a net change leaves preferences, keyboard
            // height and events untouched.
            if (initialEnabled != isChecked) {
                PrefUtils.putBoolean(context, "IS_NUMBER_ROW", isChecked);
                keyboard.adjustKeyboardHeight(isChecked,horizontalKeyHeight,verticalKeyHeight);
                if (isChecked) {
                    new EventTracker(BaseApp.appContext)
                            .setEventId("numberRow")
                            .putParam("action", "打开数字行")
                            .send();
                } else {
                    new EventTracker(BaseApp.appContext)
                            .setEventId("numberRow")
                            .putParam("action", "关闭数字行")
                            .send();
                }
            }
        }
        super.onDetachedFromWindow();
    }
}
