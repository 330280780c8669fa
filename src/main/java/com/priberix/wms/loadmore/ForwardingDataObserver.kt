/*
 * Keeps an outer adapter in step with the adapter it wraps by repeating each change notification
 * on it with the same positions, counts and payloads, so the wrapped items must start at position
 * 0 of the outer adapter.
 */
package com.priberix.wms.loadmore

import androidx.recyclerview.widget.RecyclerView

// 将被包装Adapter的数据变化通知转发给外层Adapter
class ForwardingDataObserver(private val adapter: RecyclerView.Adapter<*>) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        adapter.notifyItemRangeChanged(positionStart, itemCount)
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        adapter.notifyItemRangeChanged(positionStart, itemCount, payload)
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        // Inserted rows land before the footer, which LoadMoreAdapter keeps last.
        adapter.notifyItemRangeInserted(positionStart, itemCount)
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        adapter.notifyItemMoved(fromPosition, toPosition)
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        adapter.notifyItemRangeRemoved(positionStart, itemCount)
    }
}
