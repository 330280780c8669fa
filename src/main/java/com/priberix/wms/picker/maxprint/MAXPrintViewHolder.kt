/*
 * Looks up the row's three text views once per inflated row, so binding reuses them.
 */
package com.priberix.wms.picker.maxprint

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.R

class MAXPrintViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * 订单号
     */
    val orderNumView: TextView = itemView.findViewById(R.id.tv_order_num)
    /**
     * 集团面单码
     */
    val packCodeView: TextView = itemView.findViewById(R.id.tv_pack_code)
    /**
     * 站点订单
     */
    val stationOrderView: TextView = itemView.findViewById(R.id.tv_station_order)
}
