/*
 * Row for SingleChoiceAdapter that shows an item's name next to a radio button. A tap on the row
 * or on the button makes that item the adapter's selection.
 */
package com.priberix.wms.picker.common

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.R

class SingleChoiceViewHolder<T : Nameable>(
        private val ownerAdapter: SingleChoiceAdapter<T>,
        itemView: View
) : RecyclerView.ViewHolder(itemView) {

    private val nameView: TextView = itemView.findViewById(R.id.tv_name)
    private val radioButton: CompoundButton = itemView.findViewById(R.id.radio_btn)
    /**
     * Assigned in bind and read by the click handler.
     */
    private lateinit var mItem: T

    init {
        itemView.findViewById<View>(R.id.container).setOnClickListener {
            radioButton.performClick()
        }
        radioButton.setOnClickListener {
            // Clicking a checked radio button leaves it checked, so a row can select its item but
            // never clear the selection.
            if (radioButton.isChecked) {
                ownerAdapter.selectedItem = mItem
            }
        }
    }

    fun bind(item: T, checked: Boolean) {
        mItem = item
        nameView.text = item.name
        radioButton.isChecked = checked
    }
}
