/*
 * Adds spacing around each grid cell. An item spanning the full row gets spacing on both sides.
 * Other cells get full spacing on the outer grid edge and half spacing on inner edges, so two
 * neighbours are a full spacing apart. Every item gets bottom spacing, and top spacing is added
 * only for the first row.
 */
package com.lorrelix.pic.detail;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Last adapter position of the first row, recorded the first time a first-row item completes
     * the row.
     */
    private int firstRowPosition = -1;
    private int spacing, verticalSpacing;
    private int spanCount;

    public GridSpacingItemDecoration(int space, int verticalSpacing) {
        this.spacing = space;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // The span count is cached from the parent's GridLayoutManager on the first call, which
        // assumes that parent always uses a GridLayoutManager.
        if (spanCount == 0) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        int spanSize = lp.getSpanSize();
        int spanIndex = lp.getSpanIndex();
        if (spanSize == spanCount) {
            outRect.left = spacing;
            outRect.right = spacing;
        } else {
            if (spanIndex == 0) {
                outRect.left = spacing;
            }
            if (spanIndex == spanCount - 1) {
                outRect.right = spacing;
            }
            if (outRect.left == 0) {
                outRect.left = spacing / 2;
            }
            if (outRect.right == 0) {
                outRect.right = spacing / 2;
            }
        }
        if (position < spanCount && spanSize <= spanCount) {
            if (firstRowPosition < 0) {
                // With a four-column grid whose position 0 spans all columns, 0 + 4 == 4 stores 0.
                // Positions 1 to 3 then get no top spacing because they are greater than 0.
                firstRowPosition = position + spanSize == spanCount ? position : firstRowPosition;
                outRect.top = verticalSpacing;
            } else if (position <= firstRowPosition) {
                outRect.top = verticalSpacing;
            }
        }
        outRect.bottom = verticalSpacing;
    }
}
