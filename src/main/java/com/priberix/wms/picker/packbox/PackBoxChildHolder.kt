/*
 * Holds the views of one box row; the adapter keeps this holder in the row view's tag. bind shows
 * the box code and its pack status. The detail, print and status clicks each pass the bound box to
 * PackBoxListener, so they need bind to have set item.
 */
package com.priberix.wms.picker.packbox

import android.content.Context
import android.view.View
import android.widget.TextView
import com.priberix.wms.picker.R

internal class PackBoxChildHolder(private val itemView: View, private val listener: PackBoxListener) {
    private lateinit var item: OrderPackBox
    private val nameView: TextView
    private val statusView: TextView
    private val printButton: View

    fun bind(context: Context, item: OrderPackBox) {
        this.item = item
        nameView.text = item.boxCode
        if (item.isPackUpAlready()) {
            statusView.setText(R.string.pack_box_status_complete)
            // A packed-up box (boxStatus of 2 or more) shows the complete text and disables the
            // status view, so that view no longer fires its click.
            statusView.isEnabled = false
        } else {
            statusView.setText(R.string.pack_box_status_not_complete)
            statusView.isEnabled = true
        }
    }

    init {
        nameView = itemView.findViewById(R.id.tv_name)
        statusView = itemView.findViewById(R.id.tv_pack_status)
        printButton = itemView.findViewById(R.id.btn_print)
        itemView.findViewById<View>(R.id.btnCheck).setOnClickListener { listener.onDetailClick(item) }
        printButton.setOnClickListener { listener.onPrintClick(item) }
        statusView.setOnClickListener { listener.onStatusClick(item) }
    }
}
