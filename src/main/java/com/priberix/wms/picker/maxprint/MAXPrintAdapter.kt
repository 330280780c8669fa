/*
 * Lists printed orders, one row each, showing the order number, the group waybill code and a
 * station-order marker.
 */
package com.priberix.wms.picker.maxprint

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.priberix.wms.picker.R
import com.priberix.wms.picker.adapter.BaseListAdapter2

/**
 * MAX打印订单列表，显示订单号、包裹码和站点单标记
 */
class MAXPrintAdapter(context: Context) : BaseListAdapter2<MAXPrintOrder, MAXPrintViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MAXPrintViewHolder {
        return MAXPrintViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_max_print, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MAXPrintViewHolder, position: Int) {
        val item = getItem(position)
        // The Long order id is turned into a string before it goes into the formatted label.
        holder.orderNumView.text = context.getString(R.string.format_pick_order_num, item.orderId.toString())
        holder.packCodeView.text =
            context.getString(R.string.format_pick_pack_code, item.packInfo.confluenceCode)
        // Only siteFlag == 1 shows the marker. A null siteFlag or any other value hides it and
        // removes its space.
        holder.stationOrderView.visibility = if (item.packInfo.siteFlag == 1) View.VISIBLE else View.GONE
    }
}
