/*
 * Lets LoadMoreAdapter create its footer holder without knowing the layout.
 */
package com.priberix.wms.loadmore

import android.view.ViewGroup

/**
 * 创建底部加载项的ViewHolder
 */
interface LoadMoreViewHolderFactory {
    fun createViewHolder(parent: ViewGroup): LoadMoreViewHolder
}
