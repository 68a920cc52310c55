/*
 * Spaces items in a RecyclerView that uses a GridLayoutManager. Each item gets half the horizontal
 * spacing on both sides, and applyPadding gives the list the same half at its edges, so outer gaps
 * match inner ones. Every item gets verticalSpacing below it, and first-row items get it above
 * too.
 */
package com.lorrelix.baselibrary;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Adapter position of the item that completes the first row, or -1 until that item has been
     * measured.
     */
    private int firstRowLast = -1;

    private int spanCount;
    private int spacing;
    private int verticalSpacing;

    public GridSpacingItemDecoration(int spacing, int verticalSpacing) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
    }

    public GridSpacingItemDecoration(int spacing, int verticalSpacing, RecyclerView recyclerView) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;

        applyPadding(recyclerView);
    }

    public void applyPadding(RecyclerView rv) {
        rv.setPadding(spacing / 2, 0, spacing / 2, 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();

        // The span count is read once and cached. A layout manager that isn't a GridLayoutManager
        // makes the cast throw.
        if (spanCount == 0){
            spanCount = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();
        }

        int position = parent.getChildAdapterPosition(view);
        int spanSize = params.getSpanSize();
        int spanIndex = params.getSpanIndex();


        outRect.left = spacing/2;
        outRect.right = spacing/2;
        // items of the first row also get a top offset
        if (position < spanCount && spanSize <= spanCount) {
            if (firstRowLast < 0){
                if (position + spanSize == spanCount){
                    firstRowLast = position;
                }
                outRect.top = verticalSpacing;
            }else if (position <= firstRowLast){
                outRect.top = verticalSpacing;
            }
        }
        outRect.bottom = verticalSpacing;
    }
}
