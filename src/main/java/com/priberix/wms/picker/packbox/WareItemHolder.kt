/*
 * Binds one ware detail row with its name, picked count, item number and matnr, drawing the end of
 * the item number in the given color.
 */
package com.priberix.wms.picker.packbox

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.R

internal class WareItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val nameView: TextView
    private val countView: TextView
    private val itemNumView: TextView
    private val matnrView: TextView

    fun bind(context: Context, item: PackBoxWare, color: Int) {
        nameView.text = item.wareName
        // pickNum is passed straight in as the format argument.
        countView.text = context.getString(R.string.separate_item_ware_num, item.pickNum)

        val itemNum = item.itemNum
        if (itemNum != null) {
            val itemNumText = SpannableString(itemNum)
            // Highlight the last four characters
            val start = if (itemNum.length > 4) {
                // For a 10-character number the span covers indices 6 to 10. Numbers of four or
                // fewer characters are colored whole.
                itemNum.length - 4
            } else {
                0
            }

            val textSpan = ForegroundColorSpan(color)
            // The span runs to the end of the text, so it colors every character from start
            // onward.
            itemNumText.setSpan(textSpan, start, itemNum.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            itemNumView.text = itemNumText
        } else {
            // A null item number is set directly, which clears any text left by an earlier bind.
            itemNumView.text = item.itemNum
        }
        matnrView.text = item.matnr
    }

    init {
        nameView = itemView.findViewById(R.id.tv_name)
        countView = itemView.findViewById(R.id.tv_count)
        itemNumView = itemView.findViewById(R.id.tv_item_num)
        matnrView = itemView.findViewById(R.id.tv_matnr)
    }
}
