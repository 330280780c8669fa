/*
 * Flat list adapter for PackBoxWare detail rows. Each row is inflated into a WareItemHolder and
 * bound with its item and an accent color used to highlight the item number.
 */
package com.priberix.wms.picker.packbox

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.priberix.wms.picker.adapter.BaseListAdapter2
import com.priberix.wms.picker.R

internal class PackBoxWareAdapter(context: Context) : BaseListAdapter2<PackBoxWare, WareItemHolder>(context) {
    /**
     * Resolved once at construction and passed to every bind.
     */
    private val textColor = context.resources.getColor(R.color.colorAccent)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WareItemHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.pack_box_ware_detail_item, parent, false)
        return WareItemHolder(view)
    }

    override fun onBindViewHolder(holder: WareItemHolder, position: Int) {
        holder.bind(context, getItem(position), textColor)
    }

}
