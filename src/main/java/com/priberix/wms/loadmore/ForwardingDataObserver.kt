package com.priberix.wms.loadmore

import androidx.recyclerview.widget.RecyclerView

// 将被包装Adapter的数据变化通知转发给外层Adapter
class ForwardingDataObserver(private val adapter: RecyclerView.Adapter<*>) : RecyclerView.AdapterDataObserver() {
    override fun a() {
        adapter.k()
    }

    /**
     * Positions need no offset: the footer sits after all wrapped items, so wrapped position n is
     * outer position n.
     */
    override fun b(positionStart: Int, itemCount: Int) {
        adapter.o(positionStart, itemCount)
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        adapter.notifyItemRangeChanged(positionStart, itemCount, payload)
    }

    override fun d(positionStart: Int, itemCount: Int) {
        adapter.q(positionStart, itemCount)
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        adapter.n(fromPosition, toPosition)
    }

    override fun f(positionStart: Int, itemCount: Int) {
        adapter.r(positionStart, itemCount)
    }
}
