/*
 * Guides the user through enabling this keyboard in system settings and then choosing it as the
 * current input method, and moves on to MainActivity once both are done. The step comes from
 * InputMethodUtil checks: 1 means not enabled, 2 means enabled but not default, 3 means both done,
 * and 4 means both were already done at first launch. The step survives recreation through the
 * saved state. Tapping the content acts on the current step. GuideHandler polls while step one is
 * pending and brings the guide back once the keyboard is enabled. awaitingReturn makes the next
 * window-focus gain re-detect the step and redraw.
 */
package com.lorrelix.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.lorrelix.MainActivity;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.facebook.FacebookHelper;
import com.lorrelix.setting.privacy.PrivacySelectActivity;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.util.InputMethodUtil;
import com.lorrelix.util.WeakHandler;

public class GuideActivity extends BaseActivity {
    private static final String stepKey = "step";

    private static final int stepOne = 1;
    private static final int stepTwo = 2;
    private static final int stepThree = 3;
    private static final int stepFour = 4;

    private ViewGroup stepOneLayout;
    private ViewGroup stepTwoLayout;

    private ViewGroup scrollChildren;
    /**
     * Each flag is set when that step's tap happened on this screen, so the matching success event
     * is sent only for a step the user completed from here.
     */
    private boolean stepOneClicked, stepTwoClicked;

    private ScrollView scrollView;

    public static final String step1ClickKey = "guide_step_1_click";
    public static final String step1SuccessKey = "guide_step_1_success";
    public static final String step2ClickKey = "guide_step_2_click";
    public static final String step2SuccessKey = "guide_step_2_success";
    public static final String finishStatisticKey = "guide_step_finish_statistic";

    private GuideHandler handler;

    private InputMethodManager inputMethodManager;

    private View dialogFrame;

    /**
     * Set whenever the user is sent elsewhere (the overlay, the settings screen, the picker or
     * restartGuide). It is cleared on the next focus gain, which triggers one re-detection.
     */
    private boolean awaitingReturn;

    /**
     * Ranges from 1 to 4. onRestart re-detects steps 1 to 3, but step 4 is never re-detected.
     */
    private int stepNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        handler = new GuideHandler(this, inputMethodManager);
        setContentView(R.layout.guide);
        stepOneLayout = findViewById(R.id.step_one);
        stepTwoLayout = findViewById(R.id.step_two);
        scrollView = findViewById(R.id.scroll_view);
        scrollChildren = findViewById(R.id.scroll_children);
        dialogFrame = findViewById(R.id.guide_dialog_frame);
        // Both guide animations are started explicitly from their view backgrounds, which must be
        // AnimationDrawables for these casts to succeed.
        AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) findViewById(R.id.anim_choose)).getBackground();
        animationDrawable.start();
        animationDrawable = (AnimationDrawable) ((ImageView) findViewById(R.id.anim_check)).getBackground();
        animationDrawable.start();

        // A fresh launch detects the step. A recreated activity keeps its saved step without
        // checking again here.
        if (savedInstanceState == null) {
            stepNumber = getInitialStep();
        } else {
            stepNumber = savedInstanceState.getInt(stepKey);
        }

        scrollChildren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At step one, a tap records the click, shows the overlay and starts polling. At
                // step two, it opens the system input method picker. Taps at steps three and four
                // do nothing.
                if (stepNumber == 1) {
                    new EventTracker(getApplication()).setEventId(GuideActivity.finishStatisticKey).putParam("stepOne", "click").send();
                    new EventTracker(getApplication()).setEventId(GuideActivity.step1ClickKey).send();
                    stepOneClicked = true;
                    showDialogAndWait();
                    handler.scheduleCheck();
                }
                if (stepNumber == 2) {
                    stepTwoClicked = true;
                    new EventTracker(getApplication()).setEventId(GuideActivity.finishStatisticKey).putParam("stepTwo", "click").send();
                    new EventTracker(getApplication()).setEventId(GuideActivity.step2ClickKey).send();
                    pickInputMethod();
                }
            }
        });
        FacebookHelper.sendFriendRequestEvent(this);
    }


    /**
     * If the keyboard is already enabled and default at first launch, this returns 4 instead of 3,
     * so onRestart will not run detection again.
     */
    private int getInitialStep() {
        int defaultStep = detectStep();
        return (defaultStep == stepThree) ? stepFour : defaultStep;
    }

    private int detectStep() {
        int result;
        // Cancels any pending check first. Polling starts again only when step one is detected.
        handler.cancelCheck();
        if (!InputMethodUtil.isInputMethodEnabled(this, inputMethodManager)) {
            result = stepOne;
            handler.scheduleCheck();
        } else if (!InputMethodUtil.isDefaultInputMethod(this, inputMethodManager)) {
            result = stepTwo;
        } else {
            result = stepThree;
        }
        return result;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(stepKey, stepNumber);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        stepNumber = savedInstanceState.getInt(stepKey);
        if (isGuideStep(stepNumber)) {
            stepNumber = detectStep();
        }
    }

    /**
     * Only steps 1 to 3 come from live detection. Step 4 is left out so a guide that found
     * everything done at launch is not re-evaluated.
     */
    private static boolean isGuideStep(int step) {
        return step >= stepOne && step <= stepThree;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (isGuideStep(stepNumber)) {
            stepNumber = detectStep();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateStepViews();

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // A focus gain after the user was sent away is the cue to re-check. The picker appears
        // over this window, so a focus change may be the only signal that it has closed.
        if (hasFocus) {
            if (awaitingReturn) {
                awaitingReturn = false;
                stepNumber = detectStep();
                updateStepViews();
            }
        }

    }


    private void updateStepViews() {
        Log.d("GuideActivity", "mStepNumber = " + stepNumber);
        // Step one shows the whole first group and only the label of the second. Step two shrinks
        // step one to its label and shows the whole second group. Steps three and four open
        // MainActivity and finish.
        if (stepNumber == stepOne) {
            for (int i = 0; i < stepOneLayout.getChildCount(); i++) {
                stepOneLayout.getChildAt(i).setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < stepTwoLayout.getChildCount(); i++) {
                View view = stepTwoLayout.getChildAt(i);
                if (view.getId() != R.id.text_step_two) {
                    view.setVisibility(View.GONE);
                }
            }
        }

        if (stepNumber == stepTwo) {
            for (int i = 0; i < stepOneLayout.getChildCount(); i++) {
                View view = stepOneLayout.getChildAt(i);
                if (view.getId() != R.id.text_step_one) {
                    view.setVisibility(View.GONE);
                }
            }
            for (int i = 0; i < stepTwoLayout.getChildCount(); i++) {
                stepTwoLayout.getChildAt(i).setVisibility(View.VISIBLE);
            }
            // Step one's success is reported the first time step two is drawn after the user
            // tapped step one.
            if (stepOneClicked) {
                new EventTracker(getApplication()).setEventId(GuideActivity.finishStatisticKey).putParam("stepOne", "success").send();
                new EventTracker(getApplication()).setEventId(GuideActivity.step1SuccessKey).send();
                stepOneClicked = false;
            }
        }
        if (stepNumber == stepThree || stepNumber == stepFour) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Step two's success is reported only if the picker was opened from this screen.
            if (stepTwoClicked) {
                new EventTracker(getApplication()).setEventId(GuideActivity.finishStatisticKey).putParam("stepTwo", "success").send();
                new EventTracker(getApplication()).setEventId(GuideActivity.step2SuccessKey).send();
            }
        }

    }

    /**
     * Brings this activity to the front. CLEAR_TOP with SINGLE_TOP removes activities above it and
     * reuses the running instance. awaitingReturn then makes the next focus gain re-detect the
     * step.
     */
    void restartGuide() {
        try {
            Intent intent = new Intent();
            intent.setClass(GuideActivity.this, GuideActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            awaitingReturn = true;
        } catch (Exception ignore) {

        }
    }

    void showDialogAndWait() {
        try {
            showGuideDialog();
            awaitingReturn = true;
        } catch (Exception ignore) {

        }
    }

    /**
     * The overlay stays until it is tapped, back is pressed or the timeout message arrives. All
     * three paths go through openImeSettings.
     */
    private void showGuideDialog() {
        dialogFrame.setVisibility(View.VISIBLE);
        dialogFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImeSettings();
            }
        });
        if (handler != null) {
            handler.scheduleTimeout();
        }
    }

    /**
     * Cancels the timeout first, so a late message cannot open settings a second time. If the
     * input method settings action cannot be started, the general settings screen opens instead.
     */
    private void openImeSettings() {
        handler.cancelTimeout();
        dialogFrame.setVisibility(View.INVISIBLE);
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
            if (handler != null) {
                // PrivacySelectActivity is started from this activity 300 ms after the settings
                // screen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(GuideActivity.this, PrivacySelectActivity.class);
                        startActivity(intent);
                    }
                }, 300);
            }
        } catch (Exception ignore) {
        }
    }


    void pickInputMethod() {
        inputMethodManager.showInputMethodPicker();
        awaitingReturn = true;
    }

    @Override
    public void onBackPressed() {
        // While the overlay is showing, back acts like tapping it instead of leaving.
        if (dialogFrame != null && dialogFrame.getVisibility() == View.VISIBLE) {
            openImeSettings();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        handler.cancelCheck();
        handler.cancelTimeout();
        super.onDestroy();
    }

    /**
     * Reaches the activity through WeakHandler's reference and ignores messages once getReference
     * returns null.
     */
    private static final class GuideHandler extends WeakHandler<GuideActivity> {
        private static final int checkMsg = 0;
        private static final int timeoutMsg = 1;
        private static final long checkDelay = 200;

        private final InputMethodManager inputMethodManager;

        public GuideHandler(@NonNull GuideActivity target, InputMethodManager inputMethodManager) {
            super(target);
            this.inputMethodManager = inputMethodManager;
        }

        @Override
        public void handleMessage(Message msg) {
            final GuideActivity activity = getReference();
            if (activity != null) {
                switch (msg.what) {
                    // Checks every checkDelay milliseconds until the keyboard is enabled, then
                    // calls restartGuide once. The chain stops as soon as the check passes.
                    case checkMsg:
                        if (InputMethodUtil.isInputMethodEnabled(activity, inputMethodManager)) {
                            activity.restartGuide();
                        } else {
                            scheduleCheck();
                        }
                        break;

                    // Opens settings on its own if the overlay was left untouched for the whole
                    // delay set by scheduleTimeout.
                    case timeoutMsg:
                        activity.openImeSettings();
                        break;
                }
            }
        }

        public void scheduleCheck() {
            sendMessageDelayed(obtainMessage(checkMsg), checkDelay);
        }

        public void scheduleTimeout() {
            sendMessageDelayed(obtainMessage(timeoutMsg), 500000);
        }

        public void cancelTimeout() {
            removeMessages(timeoutMsg);
        }

        public void cancelCheck() {
            removeMessages(checkMsg);
        }
    }
}
