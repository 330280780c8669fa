/*
 * Binds one order header row in the pack-box ware list. It shows the order id, picks the fold or
 * expand icon from the expansion state, and shows the change button only when the adapter's flag
 * allows it. Both click handlers read the lateinit order, so bind must run before any click. A
 * fold click reports the group's current index in the adapter's items, and a change click passes
 * the bound group to the adapter's listener.
 */
package com.priberix.wms.picker.packbox

import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.priberix.wms.picker.adapter.BaseViewHolder
import com.priberix.wms.picker.R

internal class OrderGroupHolder(itemView: View, private val adapter: OrderWareAdapter) : BaseViewHolder(itemView) {
    /**
     * Set on every bind and read by the click handlers.
     */
    private lateinit var order: OrderWareGroup

    private val titleView: TextView
    private val foldButton: ImageButton
    private val changeButton: View

    fun bind(context: Context, item: OrderWareGroup, expanded: Boolean) {
        order = item
        titleView.text = context.getString(R.string.order_id_string, item.id.toString() + "")
        if (expanded) {
            foldButton.setImageResource(R.drawable.ic_product_fold)
        } else {
            foldButton.setImageResource(R.drawable.ic_product_expand)
        }
        if (adapter.isChangeButtonShown) {
            changeButton.visibility = View.VISIBLE
        } else {
            changeButton.visibility = View.GONE
        }
    }

    init {
        titleView = itemView.findViewById(R.id.tv_name)
        foldButton = itemView.findViewById(R.id.btn_fold)
        changeButton = itemView.findViewById(R.id.btn_change)
        foldButton.setOnClickListener {
            val wareGroup = order
            val current = adapter.items

            // Report the group's current position in the adapter
            val index = current.indexOf(wareGroup)
            adapter.listener.onOrderFold(index)
        }
        changeButton.setOnClickListener { adapter.listener.onOrderChange(order) }
    }
}
