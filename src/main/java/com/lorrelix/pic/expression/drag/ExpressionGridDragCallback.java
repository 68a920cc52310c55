/*
 * Gives grids and vertical lists the same long-press reordering as the horizontal callback: swipe
 * is turned off, and each same-type move goes to an ItemMoveListener. It differs only in the
 * movement flags used for layouts that are not grids.
 */
package com.lorrelix.pic.expression.drag;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import static android.support.v7.widget.helper.ItemTouchHelper.*;

public class ExpressionGridDragCallback extends ItemTouchHelper.Callback {
    private ItemMoveListener listener;
    public static final float FULL_ALPHA = 1f;

    public ExpressionGridDragCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(UP |
                            DOWN | LEFT | RIGHT,
                    0);
        } else {
            // Outside a grid, items move only up and down; START and END are still declared as
            // swipe directions.
            return makeMovementFlags(UP | DOWN,
                    START | END);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // A cross-type move is refused, so the helper keeps the dragged view in place and nothing
        // reaches the listener.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // The listener's boolean result is ignored; the helper is told the move succeeded.
        listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Example: a dX of 75 on a 300-pixel view gives alpha 0.75, and an offset equal to the
            // full width gives 0.
            final float alpha = FULL_ALPHA - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onItemSelected();
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The helper resets its own drawing state first, then alpha is restored and the holder is
        // notified.
        super.clearView(recyclerView, viewHolder);

        viewHolder.itemView.setAlpha(FULL_ALPHA);

        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onItemClear();
        }
    }
}
