/*
 * Footer holder contract that LoadMoreAdapter drives; implementations render each state and call
 * listener when loading starts.
 */
package com.priberix.wms.loadmore

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Assigned by LoadMoreAdapter on creation and before each load the adapter starts.
     */
    var listener: LoadMoreListener? = null
    abstract fun reset()

    abstract fun showError()

    /**
     * 设置是否还有更多数据
     *
     * @param hasMore 还否还有更多数据
     */
    abstract fun setHasMore(hasMore: Boolean)
    abstract fun startLoading()
}
