/*
 * Adds spacing around grid items based on their view type and span. Type 4 items get no spacing
 * and type 5 items only a top gap. Items spanning the full width get side gaps, plus a top gap for
 * types 2 and 3. Single-column items get top and bottom gaps, with a full side gap at the outer
 * edge and half a gap toward the other column.
 */
package com.lorrelix.skin.home;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.util.DimenUtil;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Must match the two columns of SkinHomeFragment's grid; full-width items are found by
     * comparing spanSize against it.
     */
    private int spanCount = 2;//RecycleView的列数
    private int defaultIndex = -1;
    private int headerSpace = (int)DimenUtil.dpToPx(BaseApp.appContext, 6);
    private int horizontalSpace = (int)DimenUtil.dpToPx(BaseApp.appContext, 8);//横向间距
    private int topSpace = (int)DimenUtil.dpToPx(BaseApp.appContext, 12);//竖向间距
    private int bottomSpace = (int)DimenUtil.dpToPx(BaseApp.appContext, 4);


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int childLayoutPosition = parent.getChildAdapterPosition(view);
        int spanSize = params.getSpanSize();
        int spanIndex = params.getSpanIndex();
        int type = parent.getAdapter().getItemViewType(childLayoutPosition);
        if (type == 4) {
            // no offsets for this item type
        } else if (type == 5) {
            outRect.top = headerSpace;
        } else {
            if (spanSize == spanCount) {// 占大的
                outRect.left = horizontalSpace;
                outRect.right = horizontalSpace;
                if (type == 3) {
                    outRect.top = topSpace;
                } else if (type == 2) {
                    outRect.top = topSpace;
                }
            } else {
                if (spanIndex == 0) {
                    outRect.left = horizontalSpace;
                }
                if (spanIndex == spanCount - 1) {
                    outRect.right = horizontalSpace;
                }
                // Inner edges get half the spacing, so two neighbours add up to one full gap. With
                // 8dp, the left cell gets 8 left and 4 right and the right cell gets 4 left and 8
                // right: 8dp at each outer edge and 4 + 4 = 8dp between.
                if (outRect.left == 0) {
                    outRect.left = horizontalSpace / 2;
                }
                if (outRect.right == 0) {
                    outRect.right = horizontalSpace / 2;
                }
                // Single-column items use headerSpace as their bottom gap, so each row is
                // separated by topSpace plus headerSpace.
                outRect.top = topSpace;
                outRect.bottom = headerSpace;
            }
        }

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}
