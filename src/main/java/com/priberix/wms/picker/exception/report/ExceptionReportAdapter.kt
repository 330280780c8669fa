/*
 * Binds MyExceptionReport items to rows inflated from item_exception_report. Every holder created
 * here gets the same listener, and each bind passes the item at that position, with the adapter's
 * context, to the holder.
 */
package com.priberix.wms.picker.exception.report

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.priberix.wms.picker.R
import com.priberix.wms.picker.adapter.BaseListAdapter2

class ExceptionReportAdapter(
    context: Context,
    private val listener: ExceptionReportListener
) : BaseListAdapter2<MyExceptionReport, ExceptionReportViewHolder>(context) {

    override fun onBindViewHolder(holder: ExceptionReportViewHolder, position: Int) {
        holder.bind(context, getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExceptionReportViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_exception_report, parent, false)
        return ExceptionReportViewHolder(view, listener)
    }

}
