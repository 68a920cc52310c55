/*
 * A keyboard view that applies its own text sizes and preview colour, and turns swipes that start
 * on the space key into calls to a SpecialKeyListener. It also sends long presses on key code -7
 * or a text-less space key to the action listener. Text size comes from the DEFAULT_KEYBOARD_SIZE
 * preference, read at construction and again whenever applyKeyboardSize is called. getKeyboard()
 * must return a SkinnedKeyboard, or both swipe handlers throw ClassCastException.
 */
package com.lorrelix.softkeyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.keyboard.Environment;
import com.lorrelix.keyboard.KeyPressListener;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.keyboard.PointerTracker;
import com.lorrelix.keyboard.LorrelixKeyboardView;

public class LatinKeyboardView extends LorrelixKeyboardView {
    public LatinKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(null);
        initView(context);
    }

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
        initView(context);
    }

    /**
     * If the swipe's first event lies inside the space key and the listener is a
     * SpecialKeyListener, onSpecialAreaPressed runs and the base swipe handling is skipped.
     * Otherwise, including when there is no space key, the base class handles it. Rect.contains
     * excludes the right and bottom edges: for left 100 and width 50, x from 100 to 149 hits,
     * while 150 misses.
     */
    @Override
    protected void onSwipeLeft(MotionEvent sMotionEvent, MotionEvent mMotionEvent) {

        SkinnedKeyboard skinnedKeyboard = (SkinnedKeyboard) getKeyboard();
        Keyboard.KeyInfo2 spaceKey = skinnedKeyboard.getSpaceKey();
        if (spaceKey != null) {
            Rect rect = new Rect(spaceKey.left, spaceKey.top, spaceKey.left + spaceKey.width, spaceKey.top + spaceKey.height);
            float downX = sMotionEvent.getX();
            float downY = sMotionEvent.getY();
            if (rect.contains((int) downX, (int) downY)) {
                KeyPressListener listener = getActionListener();
                if (listener != null && listener instanceof SpecialKeyListener) {
                    ((SpecialKeyListener) listener).onSpecialAreaPressed();
                    return;
                }
            }
        }
        super.onSwipeLeft(sMotionEvent, mMotionEvent);
    }

    /**
     * Mirrors onSwipeLeft but calls onSpecialAreaReleased. The containment test also uses the
     * start event sMotionEvent, not mMotionEvent.
     */
    @Override
    protected void onSwipeRight(MotionEvent sMotionEvent, MotionEvent mMotionEvent) {
        SkinnedKeyboard skinnedKeyboard = (SkinnedKeyboard) getKeyboard();
        Keyboard.KeyInfo2 spaceKey = skinnedKeyboard.getSpaceKey();
        if (spaceKey != null) {
            Rect rect = new Rect(spaceKey.left, spaceKey.top, spaceKey.left + spaceKey.width, spaceKey.top + spaceKey.height);
            float upX = sMotionEvent.getX();
            float upY = sMotionEvent.getY();
            if (rect.contains((int) upX, (int) upY)) {
                KeyPressListener listener = getActionListener();
                if (listener != null && listener instanceof SpecialKeyListener) {
                    ((SpecialKeyListener) listener).onSpecialAreaReleased();
                    return;
                }
            }
        }
        super.onSwipeRight(sMotionEvent, mMotionEvent);
    }


    public static final int CODE_MODE_SWITCH = -100;

    /**
     * Called from both constructors after setBackground(null). The key text size falls back to
     * getSideMargin(false) + 10 only when no DEFAULT_KEYBOARD_SIZE preference has been saved.
     */
    private void initView(Context context) {
        popupMaxWidth = 100;
        previewText.setTextColor(Color.BLACK);
        keyLabelTextSize = Environment.getInstance().getSideMargin(true);
        keyTextSize = PrefUtils.getInt(context, "DEFAULT_KEYBOARD_SIZE", Environment.getInstance().getSideMargin(false) + 10);
    }

    /**
     * Re-reads the same preference and fallback as initView, then redraws every key so the new
     * size shows.
     */
    public void applyKeyboardSize(Context context) {

        keyTextSize = PrefUtils.getInt(context, "DEFAULT_KEYBOARD_SIZE", Environment.getInstance().getSideMargin(false) + 10);
        invalidateAllKeys();
    }

    /**
     * Despite its name, this sets keyTextSize to the given value and redraws all keys; no colour
     * is changed.
     */
    public void setFuncKeyTextColor(int size) {
        keyTextSize = size;
        invalidateAllKeys();
    }
    @Override
    protected boolean onLongPressKey(Keyboard.KeyInfo2 key, boolean callOnKey, @NonNull PointerTracker tracker) {
        // Reads codes[0] without a length check, so a key with an empty codes array throws
        // ArrayIndexOutOfBoundsException.
        int code = key.codes[0];
        // Long press on key code -7 or on a space key without text goes to the action listener
        if (code == -7 || (code == 32 && TextUtils.isEmpty(key.text))) {
            KeyPressListener actionListener = getActionListener();
            if (actionListener != null) {
                return actionListener.onKeyAction(key);
            }
        }
        // Keys with a label or an icon get the base long-press handling and are always reported as
        // handled, whatever the base returns. Keys with neither report false.
        if (key.label != null || key.iconResId != 0) {
            super.onLongPressKey(key, callOnKey, tracker);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Implemented by the action listener to receive space-key swipes; it is only used when
     * getActionListener() returns an instance of it.
     */
    public interface SpecialKeyListener extends KeyPressListener {
        void onSpecialAreaPressed();

        void onSpecialAreaReleased();

        @Override
        boolean onKeyAction(Keyboard.KeyInfo2 key);
    }

}
