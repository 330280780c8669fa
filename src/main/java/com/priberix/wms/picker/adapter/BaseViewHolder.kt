package com.priberix.wms.picker.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 为了简单地实现View复用策略，将具体的View初始化抽象到操作类中
 */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Looks a view up in the row; the caller casts it to the type the layout holds.
     */
    fun <T : View> getView(id: Int): T? = itemView.findViewById(id)
}
