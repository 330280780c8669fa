/*
 * Forces a 480 by 1600 pixel measure and layout on a RecyclerView before each read, so its child
 * views exist under Robolectric without a real screen. Rows below the 1600 pixel height are not
 * laid out and so are not counted.
 */
package com.priberix.wms.picker.account;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The rows a RecyclerView shows, laid out as on a phone's screen. */
final class RecyclerViewRows {

    private final RecyclerView list;

    RecyclerViewRows(RecyclerView list) {
        this.list = list;
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    /**
     * Lays out again first, so a count taken after the adapter changes sees the new rows.
     */
    int count() {
        layout();
        return list.getChildCount();
    }

    View row(int index) {
        layout();
        return list.getChildAt(index);
    }
}
