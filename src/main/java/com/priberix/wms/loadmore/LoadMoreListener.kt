/*
 * Callback the footer holder invokes once for each load it starts.
 */
package com.priberix.wms.loadmore

interface LoadMoreListener {
    // 通过setHasMore(false)可隐藏”正在加载“
    fun onLoadMore()
}
