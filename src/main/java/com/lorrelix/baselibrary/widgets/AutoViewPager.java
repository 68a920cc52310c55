package com.lorrelix.baselibrary.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A banner pager that turns to the next page every few seconds while it plays. At the last page
 * it goes back to the first when looping, else it stops. A refresh layout around it is kept from
 * starting a refresh while the banner is dragged.
 */
public class AutoViewPager extends ViewPager {
    private static final long INTERVAL = 4000;
    private boolean looping = true;
    private boolean autoScrollEnabled = true;
    private boolean playing;
    private SwipeRefreshLayout refreshLayout;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (!playing || adapter == null || adapter.getCount() < 2) {
                return;
            }
            int next = getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                if (!looping) {
                    playing = false;
                    return;
                }
                next = 0;
            }
            setCurrentItem(next, true);
            postDelayed(this, INTERVAL);
        }
    };

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setAutoScrollEnabled(boolean enabled) {
        autoScrollEnabled = enabled;
        if (!enabled) {
            stopAutoPlay();
        }
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public void setBannerAdapter(PagerAdapter adapter) {
        setAdapter(adapter);
    }

    public void startAutoPlay() {
        stopAutoPlay();
        if (autoScrollEnabled) {
            playing = true;
            postDelayed(turn, INTERVAL);
        }
    }

    public void stopAutoPlay() {
        playing = false;
        removeCallbacks(turn);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (refreshLayout != null) {
            int action = ev.getActionMasked();
            refreshLayout.setEnabled(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
