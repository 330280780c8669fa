/*
 * Minimal holder base that keeps a final reference to its row view for subclasses.
 */
package com.priberix.wms.picker.adapter;

import android.view.View;

/**
 * ViewHolder的基类，持有条目视图
 */
public abstract class ViewHolderBase {
    protected final View itemView;

    public ViewHolderBase(View itemView) {
        this.itemView = itemView;
    }
}
