/*
 * Declares the editor-facing operations the input logic calls: committing characters, strings and
 * predictions, deleting text before the cursor, setting the selection, sending key codes and key
 * events, and starting input for a field. It also declares queries for composing, shift,
 * fullscreen and input-view state and for text before the cursor.
 */
package com.lorrelix.ime.autospace;

import android.view.inputmethod.EditorInfo;

public interface InputController {

    void finishComposing();

    void commitChar(char ch);

    void sendKeyCode(int key);

    void setSelection(int i, int j);

    void sendKeyEvent(int keyCode, int repeated, int meta,
                          int lParam, int a, int b, boolean keyDown);

    void startInput(EditorInfo atts, boolean reloadKeyboard);

    void handleKey(LanguageConfig config);

    void commitText(CharSequence text);

    void commitString(String text);

    boolean handleKeyEvent(int event, int i, int modifiers, int lParam, int a, int b);

    void deleteBefore(int length);

    boolean isComposing();

    CharSequence commitPrediction(CharSequence key, int newCursorPosition);

    boolean isShifted();

    boolean isFullscreen();

    boolean isInputViewShown();


    CharSequence getLastTextBefore(int length);
}
