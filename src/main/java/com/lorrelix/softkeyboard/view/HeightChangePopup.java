/*
 * Lets the user resize the keyboard by dragging a handle inside a wide popup. The drag area starts
 * at the container height minus an offset, and touch moves change it within screen-relative
 * bounds. On release, the height minus the handle size is applied to the keyboard. Reset applies a
 * fixed fraction of the screen instead. dismiss reports the height as a percentage, writes it to
 * one of two preference keys chosen by mode, and ends the guide animation that show starts in mode
 * 1.
 */
package com.lorrelix.softkeyboard.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.common.FontUtils;
import com.lorrelix.util.DimenUtil;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.uzbekistan.R;

public class HeightChangePopup extends PopupWindow implements View.OnClickListener {

    private ImageView dragImage;
    private TextView completeText;
    private TextView resetText;
    private ViewGroup dragArea;
    private View divider;
    private TextView guideText;
    private ImageView guideImage;
    private ObjectAnimator heightAnimator;

    /**
     * Height of the drag area in pixels, changed by each accepted move.
     */
    private int currentHeight;
    /**
     * Keyboard height that is applied and persisted. It excludes the handle and its padding.
     */
    private int savedHeight;
    private int screenWidth;
    private int minHeight;
    private int maxHeight;
    private ViewGroup container;
    private LorrelixSoftKeyboard keyboard;
    private int handleHeight;
    private int handlePadding;
    private int keyboardHeightOffset;
    /**
     * Mode 1 selects the _V1 key, bounds of 35–62% of screen height, a 35% reset and the guide
     * animation. Any other value selects the _HOR key, 55–70% bounds and a 50% reset.
     */
    private int mode;

    public HeightChangePopup(LorrelixSoftKeyboard keyboard, ViewGroup container, int keyboardHeightOffset, int mode) {
        this.container = container;
        this.keyboard = keyboard;
        this.keyboardHeightOffset = keyboardHeightOffset;
        this.mode = mode;

        View contentView = LayoutInflater.from(keyboard).inflate(R.layout.height_change_popup, null);
        dragImage = (ImageView) contentView.findViewById(R.id.drag_image);
        completeText = (TextView) contentView.findViewById(R.id.height_complete);
        resetText = (TextView) contentView.findViewById(R.id.height_reset);
        dragArea = (ViewGroup) contentView.findViewById(R.id.drag_area);
        divider = contentView.findViewById(R.id.height_divider);
        guideImage = (ImageView) contentView.findViewById(R.id.guide_image);
        guideText = (TextView) contentView.findViewById(R.id.guide_text);
        handleHeight = (int) DimenUtil.dpToPx(BaseApp.appContext, 48);
        handlePadding = (int) DimenUtil.dpToPx(BaseApp.appContext, 6);
        screenWidth = DimenUtil.getScreenWidth(BaseApp.appContext);


        if (mode == 1) {
            // Stored value, or 0 if none. dismiss writes a nonzero savedHeight back, so closing
            // without dragging or resetting rewrites the loaded value.
            savedHeight = PrefUtils.getInt(BaseApp.appContext, "CURRENT_KEYBOARD_HEIGHT_V1", 0);
        } else {
            savedHeight = PrefUtils.getInt(BaseApp.appContext, "CURRENT_KEYBOARD_HEIGHT_V1_HOR", 0);
        }
        // The drag area starts at the keyboard's current height, excluding the offset.
        currentHeight = container.getHeight() - keyboardHeightOffset;


        FontUtils.applyFont(resetText);
        FontUtils.applyFont(completeText);

        int screenHeight = DimenUtil.getScreenHeight(BaseApp.appContext);
        if (this.mode == 1) {
            // On a 2000 px tall screen, mode 1 allows 700 to 1240 px, and other modes allow 1100
            // to 1400 px.
            maxHeight = (int) (screenHeight * 0.62);
            minHeight = (int) (screenHeight * 0.35);
        } else {
            maxHeight = (int) (screenHeight * 0.7);
            minHeight = (int) (screenHeight * 0.55);
        }
        ViewGroup.LayoutParams layoutParams = dragArea.getLayoutParams();
        layoutParams.height = currentHeight;
        dragArea.setLayoutParams(layoutParams);

        // An empty background drawable lets outside touches reach the popup on older platform
        // versions.
        setBackgroundDrawable(new BitmapDrawable());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            setAttachedInDecor(false);
        }
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(screenWidth);
        // The popup spans the screen width and 90% of its height, leaving room for the drag area
        // to grow.
        setHeight((int) (DimenUtil.getScreenHeight(BaseApp.appContext) * 0.9));

        setContentView(contentView);

        setupDragListener();

        completeText.setOnClickListener(this);
        resetText.setOnClickListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupDragListener() {

        dragImage.setOnTouchListener(new View.OnTouchListener() {

            // downY holds the previous raw Y and is advanced on every move, so each move gives a
            // small step.
            private int downY = 0;
            private int lastY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = (int) event.getRawY();
                        try {
                            if (heightAnimator != null) {
                                heightAnimator.end();
                                heightAnimator = null;
                            }
                        } catch (Exception ignore) {
                        }
                        guideImage.setVisibility(View.GONE);
                        guideText.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int moveY = (int) event.getRawY();
                        lastY = moveY - downY;
                        downY = moveY;
                        // Raw Y grows downward, so dragging up gives a negative step and raises
                        // the height.
                        currentHeight -= lastY;
                        // A step that leaves the height past a bound while moving further out is
                        // undone, and the divider turns red. With max 1240, current 1230 and step
                        // -20, the result 1250 is rejected and 1230 stays.
                        if ((currentHeight > maxHeight && lastY < 0) || (currentHeight < minHeight && lastY > 0)) {
                            currentHeight += lastY;
                            divider.setBackgroundResource(R.color.red);
                            break;
                        }
                        ViewGroup.LayoutParams layoutParams = dragArea.getLayoutParams();
                        layoutParams.height = currentHeight;
                        dragArea.setLayoutParams(layoutParams);
                        divider.setBackgroundResource(com.lorrelix.areatype.R.color.white);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The handle row and its padding are taken off: a 1000 px drag area with a
                        // 48dp handle and 6dp padding yields 1000 minus their pixel sizes.
                        savedHeight = currentHeight - handleHeight - handlePadding;
                        keyboard.applyKeyboardHeight(savedHeight);
                        break;
                }
                return true;
            }
        });
    }

    public void show() {
        if (this == null) {
            return;
        }
        // Calling show while the popup is already on screen is ignored.
        if (isShowing()) {
            return;
        }
        showAtLocation(container, Gravity.BOTTOM, 0, 0);
        keyboard.resetPanels();
        if (mode == 1) {
            startGuideAnimation();
        }
    }

    private void startGuideAnimation() {
        try {
            // The guide image bobs up 150 px and back every 2 s until a touch or dismiss ends it.
            heightAnimator = ObjectAnimator.ofFloat(guideImage, "translationY",
                    0,
                    -150
                    , 0);
            heightAnimator.setDuration(2000);
            heightAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            heightAnimator.start();
        } catch (Exception ignore) {
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Complete only dismisses, which persists whatever the drag already stored.
            case R.id.height_complete:
                break;
            case R.id.height_reset:
                if (mode == 1) {
                    // Reset uses fixed fractions: 35% in mode 1 and 50% otherwise, for example 700
                    // px on a 2000 px screen.
                    savedHeight = (int) (DimenUtil.getScreenHeight(BaseApp.appContext) * 0.35);
                } else {
                    savedHeight = (int) (DimenUtil.getScreenHeight(BaseApp.appContext) * 0.5);
                }
                keyboard.applyKeyboardHeight(savedHeight);
                break;
            default:
                break;
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // The report runs before the writes and uses the same savedHeight.
        reportHeightChange();
        // A zero savedHeight (no stored value, no drag and no reset) skips every preference write.
        if (savedHeight > 0) {
            if (mode == 1) {
                PrefUtils.putInt(BaseApp.appContext, "CURRENT_KEYBOARD_HEIGHT_V1", savedHeight);
            } else {
                PrefUtils.putInt(BaseApp.appContext, "CURRENT_KEYBOARD_HEIGHT_V1_HOR", savedHeight);
            }
            PrefUtils.putBoolean(BaseApp.appContext, "custom_saved", true);
            PrefUtils.putBoolean(BaseApp.appContext, "IS_EXPRESSION_UPDATED", true);
        }
        try {
            if (heightAnimator != null) {
                heightAnimator.end();
                heightAnimator = null;
            }
        } catch (Exception ignore) {
        }
        super.dismiss();
    }

    private void reportHeightChange() {
        // The height is reported as a whole percentage of the screen: 700 px on 2000 px gives 35.
        int rate = (int) (savedHeight * 100.0 / DimenUtil.getScreenHeight(BaseApp.appContext));
        EventTracker tracker = new EventTracker(BaseApp.appContext);
        tracker.setEventId("HeightChange").putParam("rate", rate + "").send();
    }

    public boolean hasSoftNavigationKeys(Context context) {
        // Soft navigation keys are assumed when the device has neither a permanent menu key nor a
        // back key.
        boolean hasMenuKey  = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        return !hasMenuKey && !hasBackKey;
    }

    public int getNavigationBarHeight(Context context) {
        try {
            // If the dimen is missing, getIdentifier returns 0, and the lookup then throws, which
            // falls back to 50dp.
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            return (int) DimenUtil.dpToPx(BaseApp.appContext, 50);
        }
    }
}
