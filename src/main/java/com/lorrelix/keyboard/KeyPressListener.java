package com.lorrelix.keyboard;

/**
 * TouchHandler passes its buttonState and codes values as the third and fourth arguments of
 * onKeyPressed.
 */
public interface KeyPressListener {
    /**
     * Called with the code of a key.
     *
     * @param primaryCode this is the key that was pressed
     */
    void onCode(int primaryCode);

    /**
     * Called when a key was pressed.
     *
     * @param primaryCode this is the key code that was pressed
     */
    void onKeyPressed(int primaryCode, Keyboard.KeyInfo2 currentKey, int hypotenuse, int[] nearByKeyCodes, boolean dbClk);

    /**
     * Sends a String to calling listener. This is used for keys
     * that output multiple characters.
     *
     * @param text the sequence of characters to be displayed.
     */
    void onText(Keyboard.KeyInfo2 currentKey, CharSequence text);

    /**
     * Called when the finger moves on the keyboard.
     *
     * @param x the x-cordinate on the keyboard.
     * @param y the y-cordinate on the keyboard.
     */
    void onMove(int x, int y, int hyp);

    /**
     * TouchHandler forwards this call with the last argument always true.
     */
    void onMoveKey(int x, int y, int hyp, boolean dbClk);

    void onCancel();

    void onSwipeDown();

    void onSwipeUp();

    void onSetShifted(boolean shiftState);

    void onClose();

    void onKeyClick(Keyboard.KeyInfo2 keyInfo2);

    void onKeyDown(Keyboard.KeyInfo2 key);

    void onKeyUp(Keyboard.KeyInfo2 key);

    /**
     * TouchHandler always returns false here.
     */
    boolean onKeyAction(Keyboard.KeyInfo2 key);

    void onSetRepeat(boolean shiftState);

    void onKeyCancel(Keyboard.KeyInfo2 key);
}
