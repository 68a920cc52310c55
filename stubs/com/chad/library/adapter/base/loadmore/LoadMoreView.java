// Stand-in for BaseRecyclerViewAdapterHelper's load-more row: its layout and the children shown while loading,
// after a failure and at the end.
package com.chad.library.adapter.base.loadmore;

import android.view.View;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    /** Shows the child for the status, hides the others. */
    public void show(View row, int status) {
        show(row, getLoadingViewId(), status == STATUS_LOADING || status == STATUS_DEFAULT);
        show(row, getLoadFailViewId(), status == STATUS_FAIL);
        show(row, getLoadEndViewId(), status == STATUS_END);
    }

    private static void show(View row, int id, boolean shown) {
        View child = id == 0 ? null : row.findViewById(id);
        if (child != null) {
            child.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
