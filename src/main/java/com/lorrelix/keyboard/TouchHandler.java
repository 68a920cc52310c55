/*
 * Relays key events from a mini keyboard view to that view's actionListener and dismisses the
 * view's popup after keys or text are sent. With caps lock on, letter presses are turned into
 * upper-case text. Several callbacks are no-ops.
 */
package com.lorrelix.keyboard;

/**
 * This class is responsible for sending the events received to the mini keyboard and feeding it
 * back to the keyboard.
 */

public final class TouchHandler implements KeyPressListener {
    private final KeyboardViewWithMiniKeyboard view;
    /**
     * False until setPopupEnabled is called; it controls whether sending keys or text closes the
     * popup.
     */
    private boolean popupEnabled;

    public TouchHandler(KeyboardViewWithMiniKeyboard view) {
        this.view = view;
    }

    public void setPopupEnabled(boolean popupEnabled) {
        this.popupEnabled = popupEnabled;
    }

    @Override
    public void onKeyDown(Keyboard.KeyInfo2 key) {
    }

    @Override
    public void onKeyUp(Keyboard.KeyInfo2 key) {
    }

    @Override
    public void onMove(int eventX, int eventY, int keyIndex) {
        view.actionListener.onMove(eventX, eventY, keyIndex);
    }

    @Override
    public void onCode(int primaryCode) {
        view.actionListener.onCode(primaryCode);
    }

    @Override
    public void onKeyPressed(int x, Keyboard.KeyInfo2 key, int buttonState, int[] codes, boolean touchEvent) {
        // With caps lock on, a letter code is sent as a single upper case character of text
        // instead of a key press, e.g. 97 becomes "A".
        if (view.isCapsLockEnabled() && Character.isLetter(x)) {
            view.actionListener.onText(key, ("" + (char) x).toUpperCase());
        } else {
            view.actionListener.onKeyPressed(x, key, buttonState, codes, touchEvent);
        }
        // Parsed as (popupEnabled && not Delete) || Enter, so Enter always dismisses the popup,
        // while Delete never does.
        if (popupEnabled && x != Keyboard.CODE_DELETE || x == Keyboard.CODE_ENTER) {
            view.dismissPopup();
        }
    }

    @Override
    public void onCancel() {
        view.actionListener.onCancel();
    }

    @Override
    public void onSwipeUp() {
        view.actionListener.onSwipeUp();
    }

    @Override
    public void onText(Keyboard.KeyInfo2 key, CharSequence text) {
        view.actionListener.onText(key, text);
        if (popupEnabled) {
            view.dismissPopup();
        }
    }

    @Override
    public void onClose() {
        // Closing only dismisses the popup; actionListener is not told.
        view.dismissPopup();
    }

    @Override
    public void onMoveKey(int initialX, int initialY, int position, boolean back) {
        // The back argument is not passed on; the listener always receives true.
        view.actionListener.onMoveKey(initialX, initialY, position, true);
    }

    /**
     * The callbacks from here down ignore their input, and onKeyAction always reports that it did
     * not handle the key.
     */
    @Override
    public void onSetShifted(boolean allCaps) { }

    @Override
    public void onKeyClick(Keyboard.KeyInfo2 key) { }

    @Override
    public void onSetRepeat(boolean repeating) { }

    @Override
    public void onSwipeDown() { }

    @Override
    public boolean onKeyAction(Keyboard.KeyInfo2 key) { return false; }

    @Override
    public void onKeyCancel(Keyboard.KeyInfo2 key){}
}
