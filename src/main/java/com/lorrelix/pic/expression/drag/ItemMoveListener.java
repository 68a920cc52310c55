package com.lorrelix.pic.expression.drag;

/**
 * Receives adapter positions from the drag callbacks. The shown callbacks leave onSwiped empty, so
 * they never call onItemDismiss.
 */
public interface ItemMoveListener {
    /**
     * Called when an item has been dragged far enough to trigger a move.
     *
     * @param fromPosition The start position of the moved item.
     * @param toPosition   The resolved position of the moved item.
     * @return True if the item was moved, false otherwise.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Called when an item has been dismissed.
     *
     * @param position The position of the item dismissed.
     */
    void onItemDismiss(int position);
}
