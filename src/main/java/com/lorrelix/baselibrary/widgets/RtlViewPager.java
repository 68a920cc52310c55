package com.lorrelix.baselibrary.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager that the app's tabbed screens and keyboard boards use.
 */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lays the pager out right to left, for the right-to-left areas. */
    public void setRtlEnabled(boolean enabled) {
        setLayoutDirection(enabled ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
    }
}
