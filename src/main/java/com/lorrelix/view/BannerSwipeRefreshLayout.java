/*
 * Keeps a SwipeRefreshLayout from taking horizontal drags away from its children. For each gesture
 * it records the down point. Once a move has gone sideways further than both the touch slop and
 * its own vertical distance, it stops intercepting for the rest of that gesture. Every other event
 * defers to the normal refresh handling.
 */
package com.lorrelix.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class BannerSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float downY;
    private float downX;
    /**
     * True from the moment a gesture is judged horizontal until that gesture ends or is cancelled.
     */
    private boolean horizontalDrag;

    public BannerSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scaled touch slop: the distance in pixels a finger may move before the motion counts as
        // a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                // Reset for each new gesture, so an earlier sideways drag does not block the next
                // vertical pull.
                horizontalDrag = false;
                result = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                horizontalDrag = false;
                result = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!horizontalDrag) {
                    final float eventY = ev.getY();
                    final float eventX = ev.getX();
                    float xDiff = Math.abs(eventX - downX);
                    float yDiff = Math.abs(eventY - downY);
                    // Example: with a slop of 8, a move of 20 px across and 5 px down is
                    // horizontal. A move of 6 across and 2 down is not, because 6 is under the
                    // slop.
                    if (xDiff > touchSlop && xDiff > yDiff) {
                        horizontalDrag = true;
                        result = false;
                        break;
                    }
                } else {
                    // Once the gesture is horizontal, every later move is left to the children.
                    result = false;
                    break;
                }
            // A MOVE that is not yet horizontal falls through to here, so vertical pulls can still
            // start a refresh.
            default:
                result = super.onInterceptTouchEvent(ev);
                break;
        }
        return result;
    }
}
