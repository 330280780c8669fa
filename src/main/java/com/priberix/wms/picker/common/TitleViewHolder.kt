/*
 * Title cell for TitleAdapter. bind shows the name, the selected state through the view's
 * isSelected flag, and a trailing divider. Tapping the title asks the adapter to select the bound
 * item.
 */
package com.priberix.wms.picker.common

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.R

class TitleViewHolder<T : NamedChoice>(itemView: View, val adapter: TitleAdapter<T>)
    : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.tv_title)
    private val lineView: View = itemView.findViewById(R.id.view_line)
    /**
     * Assigned in bind and read by the click handler.
     */
    private lateinit var mItem: T

    init {
        titleView.setOnClickListener {
            adapter.selectItem(mItem)
        }
    }

    fun bind(item: T, selected: Boolean, hasLine: Boolean) {
        this.mItem = item
        titleView.text = item.name
        titleView.isSelected = selected
        // INVISIBLE keeps the divider's space in the layout whether or not it is shown.
        lineView.visibility = if (hasLine) View.VISIBLE else View.INVISIBLE
    }

}
