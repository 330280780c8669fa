/*
 * Adapts a list of ERP modules into rows inflated from the erp_item layout. Each bind hands the
 * row's module and the shared listener to the holder, so a click reports the module currently
 * shown in that row.
 */
package com.priberix.wms.picker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.priberix.wms.picker.R
import com.priberix.wms.picker.model.ErpModule

/**
 * Every holder receives the same itemListener given here.
 */
class ErpModuleAdapter(context: Context, private val itemListener: ErpModuleListener) :
    BaseListAdapter2<ErpModule, ErpModuleViewHolder>(context) {
    override fun onBindViewHolder(holder: ErpModuleViewHolder, position: Int) {
        holder.bind(getItem(position), itemListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ErpModuleViewHolder {
        return ErpModuleViewHolder(
            LayoutInflater.from(context).inflate(R.layout.erp_item, parent, false)
        )
    }


}
