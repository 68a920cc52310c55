/*
 * Hides the soft keyboard when a touch-down lands outside the focused EditText and outside every
 * view in a supplied list. hideKeyboardIfOutside takes an Activity and one of its touch events. It
 * tests the safe views first and then the current focus, using screen-coordinate hit tests from
 * isTouchInside.
 */
package com.lorrelix.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

public class KeyboardUtil {

    public static final void hideKeyboardIfOutside(
            final Activity activity,
            final MotionEvent event,
            final List<View> safeViews) {

        try {
            // A null or empty safe-view list skips hiding entirely, so the keyboard is hidden only
            // when at least one safe view is given.
            if (safeViews == null || safeViews.isEmpty()  || activity == null || event == null) {
                return;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //先看是否触摸在安全区 如果是安全区则不隐藏
                if (safeViews != null && !safeViews.isEmpty()) {
                    for (int i = 0; i < safeViews.size(); i++) {
                        if (isTouchInside(safeViews.get(i), event)) {
                            return;
                        }
                    }
                }
                final View currentFocus = activity.getCurrentFocus();
                if (isEditTextTouchedOutside(currentFocus, event)) {
                    final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null ){
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                }
            }
        }catch (Throwable throwable){
            ThrowableExtension.printStackTrace(throwable);
        }

    }

    public static final boolean isTouchInside(
            final View view,
            final MotionEvent event) {
        if (view == null || event == null){
            return false;
        }
        // Raw event coordinates are compared with the view's on-screen location. All bounds are
        // exclusive, so a touch exactly on an edge, such as rawX equal to left, counts as outside.
        int[] l = {0, 0};
        view.getLocationOnScreen(l);
        int left = l[0],
                top = l[1],
                bottom = top + view.getHeight(),
                right = left + view.getWidth();
        return event.getRawX() > left && event.getRawX() < right
                && event.getRawY() > top && event.getRawY() < bottom;
    }

    public static final boolean isEditTextTouchedOutside(
            final View focus,
            final MotionEvent event) {
       // True only when the focus is an EditText that doesn't contain the touch. Any other focused
       // view never triggers hiding.
       return focus != null && focus instanceof EditText && !isTouchInside(focus, event);
    }
}
