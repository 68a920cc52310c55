/*
 * Follows one pointer across a keyboard and turns down, move, up and cancel events into key
 * lookups, pressed-state changes and key-press callbacks. KeyTracker holds the current key and
 * where it was recorded, and shouldSwitchKey uses a squared hysteresis distance so small drifts
 * don't change the key. Repeated taps on a multi-code key within the cycle timeout step through
 * its codes, using the SharedTouchState to tell whether the tap hit the last pressed key.
 * setKeyboard must run before move or up handling, and cancel blocks further input until the next
 * down.
 */
package com.lorrelix.keyboard;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;

public class PointerTracker {

    private final static int INVALID_INDEX = -1;

    /**
     * activeKey is the key index last committed by pressKey, set back to INVALID_INDEX by reset;
     * updateKeyCycle compares against it.
     */
    static class SharedTouchState {
        int activeKey = INVALID_INDEX;
    }

    /**
     * Key indexes passed to onKeyDown and onKeyUp may be INVALID_INDEX; the int given to
     * onKeyState is a MotionEvent action.
     */
    interface KeyActionListener {
        void onKeyDown(int key, PointerTracker tracker);

        void onKeyUp(int key, PointerTracker tracker);

        void onKeyState(Keyboard.KeyInfo2 key, int action);
    }

    /**
     * Event time of the last committed press; -1 after reset and after a press made through
     * triggerKey.
     */
    private long pressTime;
    private final int cycleTimeout;
    private final int longPressDelay;
    private final int longPressKeyDelay;
    private final KeyboardView.TouchHandler view;
    private final KeyLocator detector;
    private final KeyActionListener callback;
    private final KeyTracker tracker;
    private final SharedTouchState state;
    private KeyPressListener keyListener;
    final int keyboardId;

    /**
     * Set by setKeyboard; handlers check it after listener callbacks and repeat the key lookup if
     * the keys were replaced meanwhile.
     */
    private boolean keysChanged;
    private boolean cycling;
    /**
     * Position within the current key's codes; INVALID_INDEX marks a new cycle that pressKey
     * starts at 0.
     */
    private int cycleIndex;
    /**
     * Squared distance, -1 until setKeyboard runs; shouldSwitchKey throws while it is negative.
     */
    private int hysteresis = -1;
    private int pressedKey = INVALID_INDEX;
    /**
     * Set when a repeatable key already fired on down, so handleUp doesn't press it again.
     */
    private boolean longPressFired;

    private Keyboard.KeyInfo2[] keys;
    /**
     * Set by cancel and cleared only by handleDown; while set, moves, pressed-state changes and
     * the release press are ignored.
     */
    private boolean inputLocked;

    /**
     * pointX/pointY hold the last point looked up; lastX/lastY hold the point where the current
     * key was recorded. probeKey and locateKey update only the former.
     */
    private static class KeyTracker {
        private int currentKey = INVALID_INDEX;
        private int pointX;
        private int pointY;
        private int lastX, lastY;
        private final KeyLocator detector;

        KeyTracker(KeyLocator detector) {
            this.detector = detector;
        }

        int getCurrentKey() {
            return currentKey;
        }

        int getLastX() {
            return lastX;
        }

        int getLastY() {
            return lastY;
        }

        int getPointX() {
            return pointX;
        }

        int getPointY() {
            return pointY;
        }

        int trackPoint(int x, int y) {
            return recordKey(lookupKey(x, y), x, y);
        }

        int probeKey(int x, int y) {
            return lookupKey(x, y);
        }

        int locateKey(int x, int y) {
            return lookupKey(x, y);
        }

        private int lookupKey(int x, int y) {
            pointX = x;
            pointY = y;
            return detector.nearestKey(x, y, null);
        }

        int recordKey(int keyIndex, int x, int y) {
            currentKey = keyIndex;
            lastX = x;
            lastY = y;
            return keyIndex;
        }
    }

    /**
     * All three delays are 350 ms; state is not null-checked.
     */
    PointerTracker(int id, KeyboardView.TouchHandler view, KeyLocator detector,
                   KeyActionListener callback, @NonNull SharedTouchState state) {
        if (callback == null || view == null || detector == null) {
            throw new NullPointerException();
        }
        this.state = state;
        this.keyboardId = id;
        this.callback = callback;
        this.view = view;
        this.detector = detector;
        this.tracker = new KeyTracker(detector);

        longPressDelay = 350;
        longPressKeyDelay = 350;
        cycleTimeout = 350;
        reset();
    }

    void setKeyListener(KeyPressListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * Squared so it compares directly with squared distances, e.g. a 10 px hysteresis becomes 100.
     */
    public void setKeyboard(Keyboard.KeyInfo2[] keys, float keyHysteresisDistance) {
        if (keys == null || keyHysteresisDistance < 0) {
            throw new IllegalArgumentException();
        }
        this.keys = keys;
        hysteresis = (int) (keyHysteresisDistance * keyHysteresisDistance);
        keysChanged = true;
    }

    public boolean isCurrentKeyActive() {
        return isKeyActive(tracker.getCurrentKey());
    }

    private boolean isKeyActive(int keyIndex) {
        Keyboard.KeyInfo2 key = getKey(keyIndex);
        return key != null && key.toggle;
    }

    boolean isActiveAt(int x, int y) {
        return isKeyActive(detector.nearestKey(x, y, null));
    }

    public Keyboard.KeyInfo2 getKey(int keyIndex) {
        return isValidIndex(keyIndex) ? keys[keyIndex] : null;
    }

    private boolean isValidIndex(int keyIndex) {
        return keyIndex >= 0 && keyIndex < keys.length;
    }

    /**
     * Releases the old key and presses the new one, reporting each through onKeyState; nothing
     * happens if the key didn't change.
     */
    private void updatePressedKey(int newKey, int pointerCount) {
        if (inputLocked) {
            return;
        }
        int oldKey = pressedKey;
        pressedKey = newKey;
        if (newKey != oldKey) {
            if (isValidIndex(oldKey)) {
                keys[oldKey].release();
                callback.onKeyState(keys[oldKey], pointerCount);
            }
            if (isValidIndex(newKey)) {
                keys[newKey].press();
                callback.onKeyState(keys[newKey], pointerCount);
            }
        }
    }

    void lockInput() {
        inputLocked = true;
    }

    /**
     * Actions not listed are ignored.
     */
    public void dispatchEvent(int action, int x, int y, long eventTime) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                handleDown(x, y, eventTime);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                handleUp(x, y, eventTime);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
        }
    }

    /**
     * The cycle state is updated before the listener sees the key, so a repeated tap is judged
     * against the previous press.
     */
    void handleDown(int x, int y, long eventTime) {
        int keyIndex = tracker.trackPoint(x, y);
        keysChanged = false;
        inputLocked = false;
        longPressFired = false;
        updateKeyCycle(eventTime, keyIndex);
        if (keyListener != null && isValidIndex(keyIndex)) {
            Keyboard.KeyInfo2 key = keys[keyIndex];
            int primaryCode = key.getCode(0);
            key.setPressed(true);
            keyListener.onMoveKey(primaryCode, x, y, false);
            keyListener.onMove(primaryCode, x, y);
            // A listener callback swapped the keyboard, so the index is looked up again on the new
            // keys.
            if (keysChanged) {
                keysChanged = false;
                keyIndex = tracker.trackPoint(x, y);
            }
        }

        if (isValidIndex(keyIndex)) {
            // A repeatable key fires at once and then repeats on a timer.
            if (keys[keyIndex].repeatable) {
                triggerKey(keyIndex);
                view.scheduleRepeat(longPressDelay, keyIndex, this, true);
                longPressFired = true;
            }
            scheduleLongPress(keyIndex);
        }
        notifyKeyChange(keyIndex, MotionEvent.ACTION_DOWN);
    }

    public int getKeyIndex(int x, int y) {
        return tracker.trackPoint(x, y);
    }

    /**
     * Covers three cases: reaching a key from no key, switching between keys, and leaving all
     * keys. A switch sends the old key's primary code, clears cycle state and restarts the
     * long-press timer. A move within the hysteresis records nothing, but the current key is still
     * reported.
     */
    void handleMove(int x, int y) {
        if (inputLocked) {
            return;
        }
        KeyTracker tracker = this.tracker;
        int oldKey = tracker.getCurrentKey();
        int newKey = tracker.probeKey(x, y);
        Keyboard.KeyInfo2 oldKeyObj = getKey(oldKey);
        if (isValidIndex(newKey)) {
            // No previous key, so the new one is adopted without sending a code.
            if (oldKeyObj == null) {
                if (keyListener != null) {
                    Keyboard.KeyInfo2 newKeyObj = getKey(newKey);
                    int primaryCode = newKeyObj.getCode(0);
                    keyListener.onMove(primaryCode, x, y);
                    if (keysChanged) {
                        keysChanged = false;
                        newKey = tracker.probeKey(x, y);
                    }
                }
                tracker.recordKey(newKey, x, y);
                scheduleLongPress(newKey);
            } else if (!shouldSwitchKey(x, y, newKey)) {
                if (keyListener != null) {
                    int oldPrimaryCode = oldKeyObj.getCode(0);
                    keyListener.onCode(oldPrimaryCode);
                }
                reset();
                if (keyListener != null) {
                    Keyboard.KeyInfo2 newKeyObj = getKey(newKey);
                    int primaryCode = newKeyObj.getCode(0);
                    keyListener.onMove(primaryCode, x, y);
                    if (keysChanged) {
                        keysChanged = false;
                        newKey = tracker.probeKey(x, y);
                    }
                }
                tracker.recordKey(newKey, x, y);
                scheduleLongPress(newKey);
                if (oldKey != newKey) {
                    callback.onKeyUp(oldKey, this);
                }
            }
        } else if (oldKeyObj != null) {
            if (!shouldSwitchKey(x, y, newKey)) {
                if (keyListener != null) {
                    int oldPrimaryCode = oldKeyObj.getCode(0);
                    keyListener.onCode(oldPrimaryCode);
                }
                reset();
                tracker.recordKey(newKey, x, y);
                view.cancelLongPress();
                if (oldKey != newKey) {
                    callback.onKeyUp(oldKey, this);
                }
            }
        }
        notifyKeyChange(tracker.getCurrentKey(), MotionEvent.ACTION_MOVE);
    }

    /**
     * Timers are cancelled and release notifications sent before the lock check, so a cancelled
     * pointer still gets its release notifications.
     */
    void handleUp(int x, int y, long eventTime) {

        view.cancelAll();

        callback.onKeyUp(tracker.getCurrentKey(), this);
        notifyKeyChange(INVALID_INDEX, MotionEvent.ACTION_UP);

        if (inputLocked) {
            return;
        }

        KeyTracker tracker = this.tracker;
        int newKey = tracker.locateKey(x, y);
        // Still on the same key or within the hysteresis: the current key and the point where it
        // was recorded are used instead.
        if (shouldSwitchKey(x, y, newKey)) {
            newKey = tracker.getCurrentKey();
            x = tracker.getLastX();
            y = tracker.getLastY();
        }
        if (!longPressFired) {
            pressKey(newKey, x, y, eventTime);
        }
        if (isValidIndex(newKey)) {
            callback.onKeyState(keys[newKey], MotionEvent.ACTION_UP);
        }
    }

    /**
     * Locking stops the moves and the up that follow from pressing anything until the next down.
     */
    public void cancel() {

        view.cancelAll();

        final int oldKey = tracker.getCurrentKey();
        callback.onKeyUp(oldKey, this);
        notifyKeyChange(INVALID_INDEX, MotionEvent.ACTION_CANCEL);
        if (isValidIndex(oldKey)) {
            callback.onKeyState(keys[oldKey], MotionEvent.ACTION_CANCEL);
        }
        lockInput();
    }

    /**
     * Presses at the key's top-left corner with press time -1.
     */
    void triggerKey(int keyIndex) {
        final Keyboard.KeyInfo2 key = getKey(keyIndex);
        if (key != null) {
            pressKey(keyIndex, key.left, key.top, INVALID_INDEX);
        }
    }

    int getPointX() {
        return tracker.getPointX();
    }

    int getPointY() {
        return tracker.getPointY();
    }

    CharSequence getKeyLabel(final Keyboard.KeyInfo2 key) {
        return !TextUtils.isEmpty(key.text) ? key.text : Character.toString(getKeyChar(key));
    }

    /**
     * The code comes from cycleIndex modulo the code count, e.g. cycleIndex 4 with 3 codes gives
     * index 1; a negative index gives 0.
     */
    private char getKeyChar(final Keyboard.KeyInfo2 key) {
        final int count = key.getCodeCount();
        if (count == 0) {
            // placeholder character for a key without codes
            return '\ufff9';
        }
        int index = cycleIndex < 0 ? 0 : cycleIndex % count;
        return (char) key.getCode(index);
    }

    /**
     * A null key sends onClose. A key with a hint label sends that text followed by code 0. Any
     * other key fills the index buffer with nearby codes, applies the cycle step, moves the chosen
     * code to the front and reports it. The active key and press time are stored afterwards for
     * the next cycle check.
     */
    private void pressKey(int keyIndex, int x, int y, long pressTime) {

        final KeyPressListener listener = keyListener;
        final Keyboard.KeyInfo2 key = getKey(keyIndex);

        if (key == null) {
            if (listener != null) {
                listener.onClose();
            }
        } else {
            if (key.hintLabel != null) {
                if (listener != null) {
                    listener.onText(key, key.hintLabel);
                    listener.onCode(0);
                }
            } else {
                int code = key.getCode(0);
                final int[] keyCodes = detector.getIndexBuffer();
                detector.nearestKey(x, y, keyCodes);
                boolean swipeUpKey = false;
                // The first press of a cycle starts at code 0; later presses cancel the earlier
                // output and then send onSwipeUp.
                if (cycling) {
                    if (cycleIndex == INVALID_INDEX) {
                        cycleIndex = 0;
                    } else {
                        // a previous cycle step exists, cancel it
                        if (listener != null) listener.onCancel();
                        swipeUpKey = true;
                    }
                    if (key.getCode(0) != -1) {
                        code = getKeyChar(key);
                    }
                }
                // put the current code at the primary position
                if (keyCodes.length >= 2 && keyCodes[0] != code && keyCodes[1] == code) {
                    // Only a match in the second slot is swapped, e.g. [98, 97, ...] with code 97
                    // becomes [97, 98, ...].
                    keyCodes[1] = keyCodes[0];
                    keyCodes[0] = code;
                }

                if (listener != null) {
                    // The last argument is true when either coordinate is non-negative.
                    listener.onKeyPressed(code, key, cycleIndex , keyCodes, x >= 0 || y >= 0);
                    listener.onCode(code);
                    if (swipeUpKey) {
                        keyListener.onSwipeUp();
                    }
                }
            }
            state.activeKey = keyIndex;
            this.pressTime = pressTime;
        }
    }

    /**
     * Returns true when keyIndex equals the current key, or when the point is still closer to the
     * current key than the hysteresis. Example: hysteresis 100 and a point 6 px past the old key's
     * edge gives 36 < 100, so true. Returns false when there is no current key.
     */
    private boolean shouldSwitchKey(int x, int y, int keyIndex) {
        if (keys == null || hysteresis < 0) {
            throw new IllegalStateException("keyboard and/or hysteresis not set");
        }
        int oldKey = tracker.getCurrentKey();
        if (keyIndex != oldKey) {
            if (isValidIndex(oldKey)) {
                int dist = distanceToKey(x, y, keys[oldKey]);
                if (dist >= hysteresis) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Clamps the point into the key rectangle and returns the squared distance to that edge point,
     * which is 0 inside. Example: left 10, width 20 and x 35 give dx 5 and a distance of 25.
     */
    private static int distanceToKey(int x, int y, Keyboard.KeyInfo2 key) {
        final int left = key.left;
        final int right = key.left + key.width;
        final int top = key.top;
        final int bottom = key.top + key.height;
        final int edgeX = x < left ? left : (x > right ? right : x);
        final int edgeY = y < top ? top : (y > bottom ? bottom : y);
        final int dx = x - edgeX;
        final int dy = y - edgeY;
        return dx * dx + dy * dy;
    }

    /**
     * Pressed visuals are updated before onKeyDown, which may receive INVALID_INDEX.
     */
    private void notifyKeyChange(int keyIndex, int action) {
        updatePressedKey(keyIndex, action);
        callback.onKeyDown(keyIndex, this);
    }

    private void scheduleLongPress(int keyIndex) {
        view.scheduleLongPress(longPressKeyDelay, keyIndex, this);
    }

    /**
     * A tap counts as a repeat only on the key last pressed and before pressTime + 350 ms.
     * Multi-code keys, or keys whose first code is -1, advance cycleIndex modulo the code count (2
     * becomes 0 with three codes); otherwise they mark a new cycle. Single-code keys reset once
     * the time has passed.
     */
    private void updateKeyCycle(long eventTime,int keyIndex) {
        Keyboard.KeyInfo2 key = getKey(keyIndex);
        if (key == null) {
            return;
        }
        final boolean withinTime = eventTime < pressTime + cycleTimeout && keyIndex == state.activeKey;
        if (key.getCodeCount() > 1 || key.getCode(0) == -1) {
            cycling = true;
            if (withinTime) {
                cycleIndex = (cycleIndex + 1) % key.getCodeCount();
                return;
            } else {
                cycleIndex = INVALID_INDEX;
                return;
            }
        } else {
            if (withinTime) {
                return;
            } else {
                reset();
            }
        }
    }

    /**
     * Clears the shared activeKey as well, so every tracker sharing this state loses its cycle.
     */
    private void reset() {
        state.activeKey = INVALID_INDEX;
        cycleIndex = 0;
        pressTime = INVALID_INDEX;
        cycling = false;
    }

}
