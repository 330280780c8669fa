/*
 * Adapter for the refund popup list, binding each RefundWare row and passing the shared click
 * callback to every holder.
 */
package com.priberix.wms.picker.batchscandetail

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.priberix.wms.picker.R
import com.priberix.wms.picker.adapter.BaseListAdapter2

class RefundWareAdapter(
    context: Context,
    private val listener: (RefundWare) -> Unit,
) : BaseListAdapter2<RefundWare, RefundWareViewHolder>(context) {

    override fun onBindViewHolder(holder: RefundWareViewHolder, position: Int) {
        holder.bind(getItem(position), listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RefundWareViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return RefundWareViewHolder(LayoutInflater.from(context).inflate(R.layout.item_refund_ware, parent, false))
    }
}
