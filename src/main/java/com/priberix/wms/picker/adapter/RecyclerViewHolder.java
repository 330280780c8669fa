/*
 * Base RecyclerView holder whose findView looks up a child of the item view and casts it to the
 * type the caller assigns it to. A wrong type fails with ClassCastException at the assignment.
 */
package com.priberix.wms.picker.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder基类
 */
public abstract class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        return (T) itemView.findViewById(viewId);
    }
}
