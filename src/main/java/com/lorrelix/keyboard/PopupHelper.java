package com.lorrelix.keyboard;

import android.widget.PopupWindow;

/**
 * Sets up the popup windows that the keyboard shows over its keys (key previews and mini
 * keyboards): they never take the input method's focus.
 */
public class PopupHelper {

    public static void configure(PopupWindow popup) {
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popup.setFocusable(false);
    }
}
