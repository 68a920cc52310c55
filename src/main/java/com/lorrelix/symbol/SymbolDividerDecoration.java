/*
 * Draws grid lines over a RecyclerView after its children are drawn. For each visible child it
 * draws one line along the right edge and one along the bottom edge, both with the same drawable.
 * The drawable starts as a bundled resource and setDivider can replace it, as the symbol panel
 * does with a ColorDrawable.
 */
package com.lorrelix.symbol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrelix.softkeyboard.uzbekistan.R;

/**
 * 符号面板分割线
 */

public class SymbolDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;

    public SymbolDividerDecoration(Context context) {
        divider = context.getResources().getDrawable(R.drawable.line_divider);
    }

    /**
     * Takes effect on the next redraw, since both draw methods read this field each time.
     */
    public void setDivider(Drawable drawable) {
        this.divider = drawable;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Drawing in onDrawOver puts the lines on top of the item views.
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // The line spans the child's full height including its vertical margins and starts
            // just past its right margin, e.g. a right edge at 100 with no margin and a width of 2
            // covers x 100 to 102.
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // Adding the divider's width carries the bottom line under the vertical line, so the
            // corner where the two meet is filled.
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }
}
