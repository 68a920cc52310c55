/*
 * Turns a press-and-hold on a view into repeated clicks. On touch down it clicks once and
 * schedules a runnable after the initial delay. That runnable re-posts itself every interval and
 * clicks again until the finger lifts or the gesture is cancelled. The handler, the runnable and
 * pressedView are shared between these steps.
 */
package com.lorrelix.symbol;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

//实现部分控件长按连续点击的功能
public class RepeatClickTouchListener implements View.OnTouchListener {
    private Handler handler = new Handler();

    private Runnable repeatRunnable = new Runnable() {

        @Override
        public void run() {
            // Re-posting before the click schedules the next run one interval after this one
            // starts.
            handler.postDelayed(this, interval);
            clickListener.onClick(pressedView);
        }
    };
    private final View.OnClickListener clickListener;
    private final int interval;
    private int initialDelay;
    private View pressedView;

    public RepeatClickTouchListener(int initialDelay, int interval, View.OnClickListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("null runnable");
        }
        if (initialDelay < 0 || interval < 0) {
            throw new IllegalArgumentException("negative interval");
        }
        this.initialDelay = initialDelay;
        this.interval = interval;
        this.clickListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Removing any pending run first keeps a second down from starting another repeat
                // chain. For example, a delay of 400 and an interval of 100 give clicks at 0, 400,
                // 500, 600 ms and so on.
                handler.removeCallbacks(repeatRunnable);
                handler.postDelayed(repeatRunnable, initialDelay);
                pressedView = view;
                pressedView.setPressed(true);
                clickListener.onClick(view);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeatRunnable);
                pressedView.setPressed(false);
                pressedView = null;
                return true;
        }
        // Other actions, such as moves, are not consumed.
        return false;
    }
}
