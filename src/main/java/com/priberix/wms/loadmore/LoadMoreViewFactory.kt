/*
 * Default footer factory used by LoadMoreAdapter's one-argument constructor: it inflates
 * item_load_more without attaching it and wraps it in DefaultLoadMoreViewHolder.
 */
package com.priberix.wms.loadmore

import android.view.LayoutInflater
import android.view.ViewGroup

class LoadMoreViewFactory : LoadMoreViewHolderFactory {
    override fun createViewHolder(parent: ViewGroup): LoadMoreViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_load_more, parent, false)
        return DefaultLoadMoreViewHolder(view)
    }
}
