/*
 * Holds the three views WareSortAdapter binds in each row: the container frame, the name text and
 * the finished marker. Each is looked up once when the holder is created.
 */
package com.priberix.wms.picker.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.R

class WareSortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    val container: FrameLayout = itemView.findViewById(R.id.rel_sort)
    val sortNameView: TextView = itemView.findViewById(R.id.tv_sort)

    val finishView: TextView = itemView.findViewById(R.id.tvFinish)
}
