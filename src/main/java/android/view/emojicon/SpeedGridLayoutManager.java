/*
 * Grid layout manager whose smooth scrolls run at an adjustable speed and can report once when
 * they stop. smoothScrollToPosition starts a speed-scaled LinearSmoothScroller and adds a scroll
 * listener. At the next idle state with a callback set, the listener calls it, clears it and
 * removes itself.
 */
package android.view.emojicon;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class SpeedGridLayoutManager extends GridLayoutManager {

    /**
     * Multiplies the time per pixel: 2.0 halves the speed, and 0.5 doubles it.
     */
    private float speedFactor = 1.0f;
    /**
     * One-shot: it must be set before the scroll ends and is cleared after it runs.
     */
    private Handler.Callback scrollCallback;

    public SpeedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public SpeedGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public SpeedGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        SpeedSmoothScroller speedSmoothScroller = new SpeedSmoothScroller(recyclerView.getContext());
        speedSmoothScroller.setTargetPosition(position);
        startSmoothScroll(speedSmoothScroller);
        // With no callback at idle, the listener stays attached and checks again at later idle
        // states.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (scrollCallback != null) {
                        // The callback receives a null Message.
                        scrollCallback.handleMessage(null);
                        scrollCallback = null;
                        recyclerView.removeOnScrollListener(this);
                    }
                }
            }
        });

    }

    public void setSpeedFactor(float speedFactor) {
        this.speedFactor = speedFactor;
    }

    public void setScrollCallback(Handler.Callback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    class SpeedSmoothScroller extends LinearSmoothScroller {
        public SpeedSmoothScroller(Context context) {
            super(context);
        }

        @Nullable
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Uses the layout manager's own direction toward the target.
            return SpeedGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // The base is milliseconds per pixel, 25 divided by densityDpi in
            // LinearSmoothScroller. At 160 dpi that is 0.15625, and a factor of 2 gives 0.3125.
            return super.calculateSpeedPerPixel(displayMetrics) * speedFactor;
        }
    }
}
