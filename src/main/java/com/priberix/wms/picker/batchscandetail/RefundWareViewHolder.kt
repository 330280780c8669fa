/*
 * Holds one refund list row, filling name and refund text and wiring its click.
 */
package com.priberix.wms.picker.batchscandetail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.databinding.ItemRefundWareBinding

class RefundWareViewHolder(
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {

    private val binding = ItemRefundWareBinding.bind(itemView)

    fun bind(refundWare: RefundWare, listener: (RefundWare) -> Unit) {
        binding.tvName.text = refundWare.wareName
        // A new ClickListener on each bind means a recycled row reports its current ware, not an
        // old one.
        binding.root.setOnClickListener(ClickListener(listener, refundWare))
        binding.tvRefundInfo.text = refundWare.refundText
    }
}
