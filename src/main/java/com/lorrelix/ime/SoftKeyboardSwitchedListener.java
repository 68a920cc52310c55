package com.lorrelix.ime;

import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.ime.language.LanguageHelper;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.softkeyboard.SkinnedKeyboard;

/**
 * Turns the keyboard view's swipe reports into swipes on a key: KeyboardView reports a left swipe
 * as onKeyDown and a right swipe as onKeyUp for the key where the swipe started, and an up or down
 * swipe as onKeyCancel. Also holds the language that typing is in.
 */
public abstract class SoftKeyboardSwitchedListener extends AnalyticsSoftKeyboard {

    /**
     * The language of the letter layouts, as LanguageHelper numbers them. It starts from the one
     * saved when the language last changed.
     */
    protected final InputState inputState = new InputState();

    public static class InputState {
        public int languageId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        inputState.languageId = PrefUtils.getInt(this, "CURRENT_LANGUAGE_ID", LanguageHelper.getLatinLanguageId());
    }

    @Override
    public void onKeyDown(Keyboard.KeyInfo2 key) {
        onSwipeLeft(key);
    }

    @Override
    public void onKeyUp(Keyboard.KeyInfo2 key) {
        onSwipeRight(key);
    }

    /**
     * An up or down swipe that the key does not handle itself counts as a swipe up.
     */
    @Override
    public void onKeyCancel(Keyboard.KeyInfo2 key) {
        if (!onSwipeUnhandled(key)) {
            onSwipeUp(key);
        }
    }

    public abstract void onSwipeLeft(Keyboard.KeyInfo2 key);

    public abstract void onSwipeRight(Keyboard.KeyInfo2 key);

    public abstract void onSwipeUp(Keyboard.KeyInfo2 key);

    public abstract void onSwipeDown(Keyboard.KeyInfo2 key);

    /**
     * Returns true when the swipe on this key was handled, so no swipe up follows.
     */
    public abstract boolean onSwipeUnhandled(Keyboard.KeyInfo2 key);

    /**
     * The keyboard being shown, or null before the input view is built.
     */
    public abstract SkinnedKeyboard getKeyboardManager();

    /**
     * Shows the letters of inputState's language.
     */
    public abstract void refreshKeyboard();

    /**
     * Ends what a swipe on a key left unfinished.
     */
    public abstract void resetSwipeState();

    /**
     * The name of the current letter layout's language for speech recognition, or "".
     */
    public abstract String getLayoutName();
}
