/*
 * Keyboard view that turns flings into directional swipes. Each touch event is first recorded in
 * an internal velocity tracker and passed to a GestureDetector; when the detector reports a fast
 * enough fling along one dominant axis, all pointer trackers are cancelled, a swipe callback runs
 * and the event is consumed, otherwise the superclass handles keys as usual. setKeyboard also
 * releases every key and remembers the first key whose first code is -7.
 */
package com.lorrelix.keyboard;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class LorrelixKeyboardView extends KeyboardViewWithMiniKeyboard {

    protected GestureDetector gestureDetector;
    private static final String TAG = "LorrelixKeyboardView";

    /**
     * Keeps up to MAX_SAMPLES recent points in fixed arrays; a zero time marks the end of the
     * stored run, so a sample whose time is 0 would read as empty.
     */
    private static class SwipeVelocityTracker {
        float velocityX, velocityY;

        final float[] xs = new float[MAX_SAMPLES],
                ys = new float[MAX_SAMPLES];
        final long times[] = new long[MAX_SAMPLES];

        static final int MAX_SAMPLES = 4;
        static final int MAX_AGE_MS = 200;

        SwipeVelocityTracker() {
        }

        public void clear() {
            // Zeroing the first time is enough to make every slot count as empty.
            times[0] = 0;
        }

        public void addMovement(MotionEvent event) {
            final long eventTime = event.getEventTime();
            final int historySize = event.getHistorySize();
            for (int i = 0; i < historySize; i++) {
                addPoint(event.getHistoricalX(i), event.getHistoricalY(i),
                        event.getHistoricalEventTime(i));
            }
            addPoint(event.getX(), event.getY(), eventTime);
        }

        /**
         * drop ends as the highest index of a sample older than MAX_AGE_MS before the new time;
         * that sample and all before it are discarded before the new point is appended.
         */
        private void addPoint(float x, float y, long time) {
            int drop = -1;
            final long[] times = this.times;
            int i;
            for (i = 0; i < MAX_SAMPLES && times[i] != 0; i++) {
                if (times[i] < time - MAX_AGE_MS) {
                    drop = i;
                }
            }
            // When all slots are full and none is stale, the oldest sample is dropped to make
            // room.
            if (i == MAX_SAMPLES && drop < 0) {
                drop = 0;
            }
            if (drop == i) {
                drop--;
            }
            final float[] xs = this.xs;
            final float[] ys = this.ys;
            if (drop >= 0) {
                // Example: times 100, 150, 300, 350 and a new point at 400 make 100 and 150 stale,
                // so drop=1; 300 and 350 move to slots 0 and 1 and the new point goes into slot 2.
                final int start = drop + 1;
                final int count = MAX_SAMPLES - drop - 1;
                System.arraycopy(xs, start, xs, 0, count);
                System.arraycopy(ys, start, ys, 0, count);
                System.arraycopy(times, start, times, 0, count);
                i -= start;
            }
            xs[i] = x;
            ys[i] = y;
            times[i] = time;
            i++;
            // Zero the slot after the newest sample so the stored run ends there.
            if (i < MAX_SAMPLES) {
                times[i] = 0;
            }
        }

        public void computeCurrentVelocity(int units) {
            computeCurrentVelocity(units, Float.MAX_VALUE);
        }

        public void computeCurrentVelocity(int units, float maxVelocity) {
            final float[] xs = this.xs;
            final float[] ys = this.ys;
            final long[] times = this.times;

            final float oldestX = xs[0];
            final float oldestY = ys[0];
            final long oldestTime = times[0];
            float accumX = 0;
            float accumY = 0;
            int N = 0;
            while (N < MAX_SAMPLES && times[N] != 0) N++;
            // Each later sample gives a velocity relative to the oldest, scaled by units per
            // millisecond, and is averaged into a running value so later samples weigh more; a
            // zero accumulator counts as no value yet. Example with units 1000: oldest x=0 at 100
            // ms, then x=50 at 150 and x=120 at 200 give 1000 and 1200, averaging to 1100.
            for (int i = 1; i < N; i++) {
                final int dur = (int) (times[i] - oldestTime);
                // Samples sharing the oldest time are skipped so no division by zero occurs.
                if (dur == 0) continue;
                float dist = (xs[i] - oldestX);
                float vel = (dist / dur) * units;
                if (accumX == 0) accumX = vel;
                else accumX = (accumX + vel) * .5f;

                dist = (ys[i] - oldestY);
                vel = (dist / dur) * units;
                if (accumY == 0) accumY = vel;
                else accumY = (accumY + vel) * .5f;
            }
            // Clamped to plus or minus maxVelocity; the one-argument form passes Float.MAX_VALUE,
            // which leaves the value effectively unclamped.
            velocityX = accumX < 0.0f ? Math.max(accumX, -maxVelocity)
                    : Math.min(accumX, maxVelocity);
            velocityY = accumY < 0.0f ? Math.max(accumY, -maxVelocity)
                    : Math.min(accumY, maxVelocity);
        }

        public float getXVelocity() {
            return velocityX;
        }

        public float getYVelocity() {
            return velocityY;
        }
    }

    private final SwipeVelocityTracker velocityTracker = new SwipeVelocityTracker();

    private Point startPoint = new Point(0, 0);
    private boolean longPressed = false;

    public LorrelixKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LorrelixKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupGestureDetector();
    }

    private void setupGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // Direction comes from the detector's velocities: the dominant axis must exceed
            // popupMaxWidth, checks run up, right, left, down and the first match wins, e.g.
            // velocityX 300 and velocityY -2000 with popupMaxWidth 1000 is a swipe up.
            @Override
            public boolean onFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
                boolean result = false;
                final float absX = Math.abs(velocityX);
                final float absY = Math.abs(velocityY);
                SwipeVelocityTracker vt = velocityTracker;
                vt.computeCurrentVelocity(1000);
                vt.getXVelocity();
                vt.getYVelocity();
                if (velocityY < -popupMaxWidth && absX < absY) {
                    cancelAllTrackers();
                    onSwipeUp(me1, me2);
                    result = true;
                } else if (velocityX > popupMaxWidth && absY < absX) {
                    cancelAllTrackers();
                    onSwipeRight(me1, me2);
                    result = true;
                } else if (velocityX < -popupMaxWidth && absY < absX) {
                    cancelAllTrackers();
                    onSwipeLeft(me1, me2);
                    result = true;
                } else if (velocityY > popupMaxWidth && absX < absY) {
                    cancelAllTrackers();
                    onSwipeDown(me1, me2);
                    result = true;
                }
                return result;
            }
        });
    }

    @Override
    protected boolean shouldDelayPress() {
        // Presses are delayed while longPressed is set; it is cleared on every up and cancel event
        // so it cannot carry into the next gesture.
        return longPressed;
    }

    private Keyboard.KeyInfo2 modeChangeKey = null;

    @Override
    protected KeyLocator createKeyDetector(float slide) {
        return new LinearKeyLocator();
    }

    @Override
    protected void onUpEvent(PointerTracker tracker, int x, int y, long eventTime) {
        super.onUpEvent(tracker, x, y, eventTime);
        longPressed = false;
    }

    @Override
    protected void onCancelEvent(PointerTracker tracker, int x, int y, long eventTime) {
        super.onCancelEvent(tracker, x, y, eventTime);
        longPressed = false;
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {

        super.setKeyboard(keyboard);
        // Cleared before the null check, so a null keyboard leaves no stale mode-change key.
        modeChangeKey = null;
        if (keyboard == null) {
            return;
        }
        // All keys are released, and the first mode-change key is kept.
        for (Keyboard.KeyInfo2 key : keyboard.getKeys()) {
            key.setPressed(false);
            if (modeChangeKey == null && (int) key.codes[0] == -7) {
                modeChangeKey = key;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {

        // Without a keyboard the event is not consumed.
        if (getKeyboard() == null) {
            return false;
        }

        final int action = MotionEventCompat.getActionMasked(me);
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts with an empty tracker so old samples do not mix into its
            // velocity; every event, including the down, is then recorded.
            velocityTracker.clear();
        }
        velocityTracker.addMovement(me);

        // The detector sees the event before key handling; on a fling, pending key touches are
        // cancelled and the superclass never receives the event.
        if (gestureDetector.onTouchEvent(me)) {
            touchHandler.cancelAll();
            //swipe event is captured, clear all events
            return true;
        }
        return super.onTouchEvent(me);
    }

}
