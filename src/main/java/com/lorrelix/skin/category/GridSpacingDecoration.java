/*
 * Spaces grid cells so each column sits the same distance from the screen edges and rows are
 * evenly separated. getItemOffsets runs once per child and reads the span index and size from the
 * grid layout params. It sets the horizontal insets, adds top spacing only to the first row and
 * adds bottom spacing to every item.
 */
package com.lorrelix.skin.category;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.util.DimenUtil;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount = 2;
    // last adapter position of the first row, set once the first row is filled
    private int topRowLimit = -1;
    private int edgeSpacing = (int) DimenUtil.dpToPx(BaseApp.appContext, 8);
    private int verticalSpacing = (int) DimenUtil.dpToPx(BaseApp.appContext, 12);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view);
        int span = layoutParams.getSpanSize();
        int index = layoutParams.getSpanIndex();
        // A full-width item touches both edges, so both of its sides get the full edge spacing.
        if (span == spanCount) {
            outRect.left = edgeSpacing;
            outRect.right = edgeSpacing;
        } else {
            if (index == 0) {
                outRect.left = edgeSpacing;
            }
            if (index == spanCount - 1) {
                outRect.right = edgeSpacing;
            }
            // RecyclerView zeroes outRect before calling this, so a side still at zero is an inner
            // side. The halves meet at the gutter: with 8dp edges, 4dp plus 4dp gives the same 8dp
            // gap between columns.
            if (outRect.left == 0) {
                outRect.left = edgeSpacing / 2;
            }
            if (outRect.right == 0) {
                outRect.right = edgeSpacing / 2;
            }
        }
        if (position < spanCount && span <= spanCount) {
            if (topRowLimit < 0) {
                // Example: items 0 and 1 each span one column, so item 1 ends the row (1 + 1 = 2)
                // and topRowLimit becomes 1. If item 0 spans both columns instead, the limit is 0
                // and item 1 gets no top spacing.
                if (position + span == spanCount) {
                    topRowLimit = position;
                }
                outRect.top = verticalSpacing;
            } else if (position <= topRowLimit) {
                outRect.top = verticalSpacing;
            }
        }
        outRect.bottom = verticalSpacing;
    }
}
