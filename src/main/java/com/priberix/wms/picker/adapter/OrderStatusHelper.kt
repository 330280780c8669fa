/*
 * Applies status styling to an order row. updateStatus sends every status to applyStatusStyle,
 * where statuses 14 and 131 get the done styling, 13 gets the close-contract styling and all
 * others get the plain styling.
 */
package com.priberix.wms.picker.adapter

import android.content.Context
import android.view.View
import com.priberix.wms.picker.R

object OrderStatusHelper {
    fun updateStatus(
        context: Context,
        viewHolder: OrderViewHolder,
        status: Int,
        itemView: View
    ) {
        when (status) {
            14, 131 -> {
                //已完成
                applyStatusStyle(context, viewHolder, status, itemView)
            }
            13 -> {
                applyStatusStyle(context, viewHolder, status, itemView)
            }
            else -> {
                applyStatusStyle(context, viewHolder, status, itemView)
            }
        }
    }

    /**
     * For 14 or 131 it sets the done text and hides the close-contract label and split line, and
     * it leaves the row background alone. For 13 it shows the close-contract label in red with a
     * red_light background, and it does not touch orderStateText. For any other value it hides
     * both views and sets the order_bkg background.
     */
    private fun applyStatusStyle(
        context: Context,
        item: OrderViewHolder,
        status: Int,
        itemView: View
    ) {
        when (status) {
            14, 131 -> {
                item.orderStateText.text = context.getString(R.string.has_picking_done)
                item.closeContractText.visibility = View.GONE
                item.splitLineImage.visibility = View.GONE
            }
            13 -> {
                item.splitLineImage.visibility = View.VISIBLE
                item.closeContractText.visibility = View.VISIBLE
                item.closeContractText.setText(R.string.has_picking_close_contract)
                item.closeContractText.setTextColor(context.resources.getColor(R.color.red))
                itemView.setBackgroundResource(R.color.red_light)
            }
            else -> {
                item.closeContractText.visibility = View.GONE
                item.splitLineImage.visibility = View.GONE
                itemView.setBackgroundResource(R.color.order_bkg)
            }
        }
    }
}
