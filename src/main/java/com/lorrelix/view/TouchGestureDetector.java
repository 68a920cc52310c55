/*
 * Detects down, tap, scroll and long press from a stream of MotionEvents and reports them to one
 * required OnGestureListener. onTouchEvent must receive every event of a gesture in order.
 * ACTION_DOWN stores a copy of the event and queues a timed long-press message on a Handler. A
 * move past the touch slop turns the would-be tap into a scroll and removes that message, and
 * ACTION_UP reports a tap only if neither a scroll nor a long press happened. Positions are the
 * average (focal point) of all pointers, and a second pointer going down ends any pending tap or
 * long press.
 */
package com.lorrelix.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Reimplement GestureDetector without double tab logic.
 *
 */
public class TouchGestureDetector {

    private static final int LONG_PRESS_MESSAGE = 2;
    private static final int SHOW_PRESS_MESSAGE = 3;
    /**
     * Read once when the class loads; the long-press message fires this many milliseconds after
     * the down time.
     */
    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();

    private boolean longpressEnabled;
    private boolean stillNearDown;
    private boolean touchActive;
    /**
     * True from ACTION_DOWN until the focus leaves the touch slop or another pointer goes down; it
     * decides whether ACTION_UP reports a tap.
     */
    private boolean maybeTap;
    /**
     * Squared so the move check can compare squared distances without taking a root; for example,
     * a slop of 8 px gives 64.
     */
    private int touchSlopSquare;
    private boolean ignoreFling;
    private int minimumFlingVelocity;
    private int maximumFlingVelocity;
    private float downFocusX;
    private float downFocusY;
    private float lastFocusX;
    private float lastFocusY;

    private boolean handled;
    private boolean showPressed;
    private boolean longPressFired;

    /**
     * These are private copies from MotionEvent.obtain, and each old copy is recycled before it is
     * replaced.
     */
    private MotionEvent downEvent;
    private MotionEvent upEvent;

    private final OnGestureListener listener;
    private VelocityTracker velocityTracker;

    public TouchGestureDetector(Context context, OnGestureListener listener) {
        this.listener = listener;
        initialize(context);
    }

    private void initialize(Context context) {
        // Checked during construction, so a null listener fails at once instead of on the first
        // event.
        if (listener == null) {
            throw new NullPointerException("OnGestureListener must not be null");
        }

        this.longpressEnabled = true;

        final int touchSlop;
        // A null context falls back to the static values, which are not scaled for screen density.
        if (context == null) {
            touchSlop = ViewConfiguration.getTouchSlop();
            minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
            maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        } else {
            final ViewConfiguration conf = ViewConfiguration.get(context);
            touchSlop = conf.getScaledTouchSlop();
            conf.getScaledDoubleTapSlop();
            minimumFlingVelocity = conf.getScaledMinimumFlingVelocity();
            maximumFlingVelocity = conf.getScaledMaximumFlingVelocity();
        }
        touchSlopSquare = touchSlop * touchSlop;
    }

    /**
     * Created on the constructing thread's Looper, so the detector must be built on a thread that
     * has one, and long presses are dispatched on that thread.
     */
    private final Handler handler = new GestureHandler();

    private class GestureHandler extends Handler {
        GestureHandler() {
        }

        GestureHandler(Handler handler) {
            super(handler.getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // SHOW_PRESS only sets a flag, while LONG_PRESS calls the listener; any other what
            // value throws.
            switch (msg.what) {
                case SHOW_PRESS_MESSAGE:
                    showPressed = true;
                    break;

                case LONG_PRESS_MESSAGE:
                    dispatchLongPress();
                    break;

                default:
                    throw new RuntimeException("Unknown message " + msg);
            }
        }
    }

    public void setLongpressEnabled(boolean enabled) {
        this.longpressEnabled = enabled;
    }

    /**
     * @return true if longpress is enabled.
     */
    public boolean getLongpressEnabled() {
        return this.longpressEnabled;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Created on the first event of a gesture, because ACTION_UP and cancel release it.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        final boolean pointerUp =
                (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
        // On ACTION_POINTER_UP the lifting pointer is left out of the average; for example, with
        // pointers at x=100 and x=300 and the second lifting, focusX = 100 / 1 = 100.
        final int skipIndex = pointerUp ? ev.getActionIndex() : -1;
        // Marks generated gesture events; for these the move check below uses zero slop.
        final boolean doCheckDoubleTap = (ev.getFlags() & MotionEvent.FLAG_IS_GENERATED_GESTURE) != 0;

        // Determine focal point
        float sumX = 0, sumY = 0;
        final int count = ev.getPointerCount();
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) continue;
            sumX += ev.getX(i);
            sumY += ev.getY(i);
        }
        final int div = pointerUp ? count - 1 : count;
        final float focusX = sumX / div;
        final float focusY = sumY / div;

        boolean handled = false;

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Resetting both the down and last focus to the new average stops the next move
                // from jumping by the change in the pointer set.
                lastFocusX = downFocusX = focusX;
                lastFocusY = downFocusY = focusY;
                resetForMultiTouch();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                lastFocusX = downFocusX = focusX;
                lastFocusY = downFocusY = focusY;
                // Check the dot product of current velocities.
                // If the pointer that left was opposing another velocity vector, clear.
                velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                // Velocities are in pixels per second, capped at the maximum fling velocity; for
                // example, x velocities of 500 and -300 with zero y give a dot of -150000, so the
                // history is cleared.
                final int upIndex = ev.getActionIndex();
                final int id1 = ev.getPointerId(upIndex);
                final float x1 = velocityTracker.getXVelocity(id1);
                final float y1 = velocityTracker.getYVelocity(id1);
                for (int i = 0; i < count; i++) {
                    if (i == upIndex) continue;
                    final int id2 = ev.getPointerId(i);
                    final float x = x1 * velocityTracker.getXVelocity(id2);
                    final float y = y1 * velocityTracker.getYVelocity(id2);
                    final float dot = x + y;
                    if (dot < 0) {
                        velocityTracker.clear();
                        break;
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                lastFocusX = downFocusX = focusX;
                lastFocusY = downFocusY = focusY;
                // onScroll and onLongPress receive this stored copy, not the live event.
                if (downEvent != null) downEvent.recycle();
                downEvent = MotionEvent.obtain(ev);
                maybeTap = true;
                stillNearDown = true;
                touchActive = true;

                longPressFired = false;
                showPressed = false;

                if (longpressEnabled) {
                    // Any earlier pending long press is removed so only one is queued, and it is
                    // timed from the event's down time, not from the moment this code runs.
                    handler.removeMessages(LONG_PRESS_MESSAGE);
                    handler.sendEmptyMessageAtTime(
                            LONG_PRESS_MESSAGE, downEvent.getDownTime() + longPressTimeout);
                }

                handled |= listener.onDown(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                // The distance is last minus current, so a finger moving right by 10 px gives dx =
                // -10.
                final float dx = lastFocusX - focusX;
                final float dy = lastFocusY - focusY;
                if (maybeTap) {
                    // Squared distance from the down position; any movement counts in a generated gesture
                    final int DOWN_SPACE_PX = doCheckDoubleTap ? 0 : touchSlopSquare;
                    // Deltas are truncated to int before squaring; for example, 5.9 and 6 give 25
                    // + 36 = 61, which is within a slop square of 64, so the touch is still a
                    // possible tap.
                    final int deltaX = (int) (focusX - downFocusX);
                    final int deltaY = (int) (focusY - downFocusY);
                    int distance = (deltaX * deltaX) + (deltaY * deltaY);
                    // Leaving the slop fires the first scroll, moves the last focus, and removes
                    // the pending long press.
                    if (distance > DOWN_SPACE_PX) {
                        handled = listener.onScroll(downEvent, ev, dx, dy);
                        lastFocusX = focusX;
                        lastFocusY = focusY;
                        maybeTap = false;
                        handler.removeMessages(SHOW_PRESS_MESSAGE);
                        handler.removeMessages(LONG_PRESS_MESSAGE);
                    }
                    // Any truncated movement at all clears stillNearDown, even while still inside
                    // the slop.
                    if (distance > 0) {
                        stillNearDown = false;
                    }
                } else if ((Math.abs(dx) >= 1) || (Math.abs(dy) >= 1)) {
                    handled = listener.onScroll(downEvent, ev, dx, dy);
                    lastFocusX = focusX;
                    lastFocusY = focusY;
                }
                break;

            case MotionEvent.ACTION_UP:
                touchActive = false;
                final MotionEvent currentUpEvent = MotionEvent.obtain(ev);
                // A long press consumes the gesture, so its ACTION_UP reports no tap.
                if (longPressFired) {
                    handler.removeMessages(SHOW_PRESS_MESSAGE);
                    longPressFired = false;
                } else if (maybeTap && !ignoreFling) {
                    handled = listener.onSingleTapUp(ev);
                } else {
                    if (!ignoreFling) {
                        velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                    }
                }
                if (upEvent != null) upEvent.recycle();
                upEvent = currentUpEvent;
                // The tracker is released at the end of every gesture, and the next event obtains
                // a new one.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                showPressed = false;
                ignoreFling = false;
                // Removes a long press that is still pending, for example when a tap is released
                // before the timeout.
                handler.removeMessages(LONG_PRESS_MESSAGE);
                break;

            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
        }

        return handled;
    }

    /**
     * Clears all per-gesture flags and pending messages. The tracker is never null here, because
     * onTouchEvent creates it before dispatching.
     */
    private void cancel() {
        handler.removeMessages(LONG_PRESS_MESSAGE);
        handler.removeMessages(SHOW_PRESS_MESSAGE);
        velocityTracker.recycle();
        velocityTracker = null;
        touchActive = false;
        maybeTap = false;
        stillNearDown = false;
        showPressed = false;
        longPressFired = false;
        handled = false;
        ignoreFling = false;
    }

    /**
     * Like cancel, but it keeps the velocity tracker and touchActive, since the gesture goes on
     * with more pointers.
     */
    private void resetForMultiTouch() {
        handler.removeMessages(LONG_PRESS_MESSAGE);
        handler.removeMessages(SHOW_PRESS_MESSAGE);
        maybeTap = false;
        stillNearDown = false;
        showPressed = false;
        longPressFired = false;
        handled = false;
        ignoreFling = false;
    }

    /**
     * Runs on the handler's thread once the timeout passes; setting longPressFired makes the
     * following ACTION_UP skip the tap.
     */
    private void dispatchLongPress() {
        handler.removeMessages(SHOW_PRESS_MESSAGE);
        showPressed = false;
        longPressFired = true;
        listener.onLongPress(downEvent);
    }

    /**
     * onDown's result is ORed into the value onTouchEvent returns, while the onScroll and
     * onSingleTapUp results replace it.
     */
    public interface OnGestureListener {
        boolean onSingleTapUp(MotionEvent e);

        void onLongPress(MotionEvent e);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        boolean onDown(MotionEvent e);
    }

    /**
     * Returns false from every callback and ignores long presses, so a subclass can override only
     * the callbacks it needs.
     */
    public static class SimpleGestureListener implements OnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
    }
}
