/*
 * Adds spacing around the cells of the skin grid, giving headings space above and below and
 * splitting the horizontal space between the two columns.
 */
package com.lorrelix.fragment.skin;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.util.DimenUtil;

public class SkinItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing = (int) DimenUtil.dpToPx(BaseApp.appContext, 8);
    private int halfSpacing = spacing / 2;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Assumes a GridLayoutManager and the MySkinActivity view types; other layout params make
        // this cast fail.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int childLayoutPosition = parent.getChildAdapterPosition(view);
        int spanIndex = layoutParams.getSpanIndex();
        int itemViewType = parent.getAdapter().getItemViewType(childLayoutPosition);
        if (itemViewType == MySkinActivity.VIEW_TYPE_TITLE) {
            outRect.top = spacing;
            outRect.bottom = spacing;
        } else {
            // With 8dp spacing in a left-to-right grid, the two columns get 8dp on the sides that
            // face each other and 4dp on the outer sides, so cells sit 16dp apart, and rows sit 4
            // plus 4, or 8dp, apart.
            if (spanIndex == 0) {
                outRect.right = spacing;
                outRect.left = spacing / 2;
            }
            if (spanIndex == 1) {
                outRect.left = spacing;
                outRect.right = spacing / 2;
            }
            outRect.top = halfSpacing;
            outRect.bottom = halfSpacing;

        }
    }
}
