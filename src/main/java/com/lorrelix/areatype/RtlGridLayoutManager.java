/*
 * Grid layout manager whose right-to-left direction comes from a flag set by the caller, not from
 * the RecyclerView's layout direction, and whose layout pass catches index errors.
 */
package com.lorrelix.areatype;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RtlGridLayoutManager extends GridLayoutManager {
    /**
     * Defaults to false, so the grid lays out left-to-right until setRtl(true) is called.
     */
    private boolean isRtl;

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public RtlGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public RtlGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setRtl(boolean rtl) {
        isRtl = rtl;
    }

    /**
     * GridLayoutManager consults this when placing spans, so the flag alone decides whether column
     * order is mirrored.
     */
    @Override
    protected boolean isLayoutRTL() {
        return isRtl;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException raised during layout is caught and dropped, ending that
        // pass early instead of propagating to the caller.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
        }
    }
}
