/*
 * Adapts an ObjectBox query of orders into order rows. Holders receive the adapter itself, so they
 * can read its listener, context and barcode sizes while binding.
 */
package com.priberix.wms.picker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.priberix.wms.picker.R
import com.priberix.wms.picker.model.Order
import io.objectbox.BoxStore
import io.objectbox.query.Query

class OrderAdapter(
    context: Context,
    boxStore: BoxStore,
    query: Query<Order>?,
    val listener: OrderActionListener
) :
    BaseBoxStoreRecyclerAdapter<Order, OrderViewHolder>(context, boxStore, query) {

    /**
     * Computed once from the screen width when the adapter is built. For example, a 1080 px wide
     * screen gives itemWidth 270 and imageSize 135.
     */
    val itemWidth = context.resources.displayMetrics.widthPixels / 4
    val imageSize = itemWidth / 2

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        holder.bind(getItem(position), this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        return OrderViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_order, parent, false)
        )
    }

}
