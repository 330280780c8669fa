/*
 * Holds the title view of a pack-box group header.
 */
package com.priberix.wms.picker.packbox

import android.content.Context
import android.view.View
import android.widget.TextView
import com.priberix.wms.picker.R

internal class PackBoxGroupHolder(private val itemView: View) {
    private val nameView: TextView

    fun bind(context: Context, item: PackBoxGroup) {
        // The name comes from the first box. An empty group sets null, which leaves the title
        // blank.
        val groupInfo = item.boxes.firstOrNull()
        nameView.text = groupInfo?.groupName
    }

    init {
        nameView = itemView.findViewById(R.id.tv_name)
    }
}
