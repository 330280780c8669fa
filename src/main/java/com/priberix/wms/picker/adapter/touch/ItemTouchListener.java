/*
 * Callbacks SwipeCallback makes, by adapter position, for drag moves and completed swipes.
 */
package com.priberix.wms.picker.adapter.touch;

public interface ItemTouchListener {
    boolean onItemMove(int sourcePosition, int targetPosition);

    void onItemSwiped(int adapterPosition);
}
