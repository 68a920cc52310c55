/*
 * A KeyboardLayout whose createKeyboard hook supplies a LatinKeyboardView. It is built with the
 * layout's context and a null attribute set, so the view's two-argument constructor, and with it
 * initView, runs.
 */
package com.lorrelix.softkeyboard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.lorrelix.keyboard.KeyboardLayout;
import com.lorrelix.keyboard.KeyboardView;

public class LatinKeyboardLayout extends KeyboardLayout {
    public LatinKeyboardLayout(Context context) {
        super(context);
    }

    public LatinKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LatinKeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    protected KeyboardView createKeyboard() {
        return new LatinKeyboardView(getContext(), null);
    }
}
