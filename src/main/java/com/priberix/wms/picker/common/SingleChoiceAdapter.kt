/*
 * Adapter for a list where at most one Nameable item is selected. selectedItem holds the choice,
 * and its setter refreshes the old and new rows. onBindViewHolder checks a row's radio button only
 * when the row equals selectedItem.
 */
package com.priberix.wms.picker.common

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.priberix.wms.picker.R
import com.priberix.wms.picker.adapter.BaseListAdapter2

open class SingleChoiceAdapter<T : Nameable>(context: Context) : BaseListAdapter2<T, SingleChoiceViewHolder<T>>(context) {

    /**
     * Setting this refreshes the previously selected row and the new one. Moving from row 2 to row
     * 5 refreshes both rows, while setting the same item again refreshes row 2 once because
     * newIndex equals index. Null, or an item not in the list, only clears the old row.
     */
    var selectedItem: T? = null
        set(value) {
            val oldValue = field
            val index = items.indexOfFirst {
                it == oldValue
            }
            // Updated before notifying, so any row re-bound afterwards sees the new selection.
            field = value

            if (index != -1) {
                notifyItemChanged(index)
            }
            val newIndex = items.indexOfFirst {
                it == value
            }
            if (newIndex != -1 && newIndex != index) {
                notifyItemChanged(newIndex)
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleChoiceViewHolder<T> {
        val view = LayoutInflater.from(context).inflate(R.layout.item_single_choice, parent, false)
        return SingleChoiceViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: SingleChoiceViewHolder<T>, position: Int) {
        val item = getItem(position)
        val checked = items[position] == selectedItem
        holder.bind(item, checked)
    }
}
