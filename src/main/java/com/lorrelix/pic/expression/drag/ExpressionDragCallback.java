/*
 * Configures ItemTouchHelper so that list items are reordered by long-press drag and not by swipe.
 * During a drag, onMove passes each swap between two items of the same view type to the
 * ItemMoveListener given at construction. The helper itself draws the moving view.
 * onSelectedChanged and clearView mark the start and end of a gesture: holders that implement
 * DragStateListener are told when they become active, and again when the gesture ends, after their
 * alpha has been restored to fully opaque.
 */
package com.lorrelix.pic.expression.drag;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import static android.support.v7.widget.helper.ItemTouchHelper.*;

public class ExpressionDragCallback extends ItemTouchHelper.Callback {
    /**
     * Receives every accepted move as a pair of adapter positions; onMove calls it without a null
     * check, so it must be non-null.
     */
    private ItemMoveListener listener;
    public static final float FULL_ALPHA = 1f;

    public ExpressionDragCallback(ItemMoveListener listener) {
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
        // Grid items may be dragged in all four directions and have no swipe directions; any other
        // layout, such as a horizontal strip, only moves sideways and declares START and END as
        // swipe directions.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(UP |
                            DOWN | LEFT | RIGHT,
                    0);
        } else {
            return makeMovementFlags(LEFT | RIGHT,
                    START | END);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Refusing moves between view types means items only trade places with items of their own
        // kind; returning false leaves the dragged view where it is.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Notify the adapter of the move
        listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returned whatever onItemMove reports, so the helper treats every same-type swap as done.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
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
        super.clearView(recyclerView, viewHolder);

        // Undoes any fade applied in onChildDraw, so the view is fully opaque again after the
        // gesture.
        viewHolder.itemView.setAlpha(FULL_ALPHA);

        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onItemClear();
        }
    }
}
