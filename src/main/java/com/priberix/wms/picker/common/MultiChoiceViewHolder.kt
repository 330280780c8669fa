/*
 * Row for MultiChoiceAdapter. bind stores the item and shows its name and checked state. A tap on
 * the row or on the checkbox adds the item to the adapter's checked list or removes it.
 */
package com.priberix.wms.picker.common

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.R

class MultiChoiceViewHolder<T : Nameable>(
        private val adapter: MultiChoiceAdapter<T>,
        itemView: View
) : RecyclerView.ViewHolder(itemView) {

    private val nameView: TextView = itemView.findViewById(R.id.tv_name)
    private val checkBox: CompoundButton = itemView.findViewById(R.id.radio_btn)
    /**
     * Set by bind and read by the click handler, so a click before the first bind would throw.
     */
    private lateinit var mItem: T

    init {
        // A tap anywhere on the row becomes a checkbox click, so both paths share the toggle logic
        // below.
        itemView.findViewById<View>(R.id.container).setOnClickListener {
            checkBox.performClick()
        }
        checkBox.setOnClickListener {
            // performClick has already toggled the box, so true means the user just checked it.
            if (checkBox.isChecked) {
                adapter.checkItem(mItem)
            } else {
                adapter.removeItem2(mItem)
            }
        }
    }

    fun bind(item: T, checked: Boolean) {
        mItem = item
        nameView.text = item.name
        checkBox.isChecked = checked
    }
}
