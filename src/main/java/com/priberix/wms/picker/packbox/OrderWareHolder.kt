/*
 * Binds one ware row under an order: its name, picked count, a change button shown by the
 * adapter's flag, and a line shown only for the group's first ware. The change click passes both
 * the bound order and ware to the listener, so bind must set these lateinit fields first.
 */
package com.priberix.wms.picker.packbox

import android.content.Context
import android.view.View
import android.widget.TextView
import com.priberix.wms.picker.adapter.BaseViewHolder
import com.priberix.wms.picker.R

internal class OrderWareHolder(itemView: View, private val adapter: OrderWareAdapter) : BaseViewHolder(itemView) {
    private lateinit var order: OrderWareGroup
    private lateinit var ware: PackBoxWare

    private val nameView: TextView
    private val countView: TextView
    private val changeButton: View
    private val lineView: View

    fun bind(context: Context, order: OrderWareGroup, item: PackBoxWare, isFirst: Boolean) {
        this.order = order
        ware = item
        nameView.text = item.wareName
        // pickNum is turned into a string before it goes into the format.
        countView.text = context.getString(R.string.ware_real_num, item.pickNum.toString())
        if (adapter.isChangeButtonShown) {
            changeButton.visibility = View.VISIBLE
        } else {
            changeButton.visibility = View.GONE
        }
        // isFirst comes from childPosition == 0 in the adapter.
        lineView.visibility = if (isFirst) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    init {
        nameView = itemView.findViewById(R.id.tv_name)
        countView = itemView.findViewById(R.id.tv_count)
        changeButton = itemView.findViewById(R.id.btn_change)
        lineView = itemView.findViewById(R.id.view_line)
        changeButton.setOnClickListener { adapter.listener.onWareChange(order, ware) }
    }
}
