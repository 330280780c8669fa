package com.priberix.wms.picker.adapter.touch;

/**
 * View holders that implement this are told by SwipeCallback when a drag or swipe starts and when
 * it ends.
 */
public interface ItemSelectionListener {
    /**
     * Called when the {@link ItemTouchHelper} first registers an item as being moved or swiped.
     * Implementations should update the item view to indicate it's active state.
     */

    void onItemSelect();

    /**
     * Called when the {@link ItemTouchHelper} has completed the move or swipe, and the active item
     * state should be cleared.
     */

    void onItemClear();
}
