/*
 * Adapter for a set of selectable titles. selectedItem marks the highlighted title and refreshes
 * the affected rows. selectItem also reports the choice to the listener. Each bound cell hides its
 * divider after every third item.
 */
package com.priberix.wms.picker.common

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.priberix.wms.picker.R
import com.priberix.wms.picker.adapter.BaseListAdapter2

class TitleAdapter<T : NamedChoice>(context: Context, private val listener: (T) -> Unit)
    : BaseListAdapter2<T, TitleViewHolder<T>>(context) {

    /**
     * Refreshes the old row and the new row even when they are the same row. Setting null clears
     * the highlight.
     */
    var selectedItem: T? = null
        set(value) {
            val oldValue = field
            val oldIndex = items.indexOfFirst { it == oldValue }
            if (oldIndex >= 0) {
                notifyItemChanged(oldIndex)
            }

            field = value
            val index = items.indexOfFirst { it == value }
            if (index >= 0) {
                notifyItemChanged(index)
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder<T> {
        val view = LayoutInflater.from(context).inflate(
                R.layout.item_title, parent, false)
        return TitleViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: TitleViewHolder<T>, position: Int) {
        val item = getItem(position)
        // Divider rule: positions 0 and 1 show it, and position 2 hides it because (2+1)%3 is 0.
        // The pattern repeats every three items.
        holder.bind(item, selectedItem == item, (position + 1) % 3 != 0)
    }

    /**
     * Updates the highlight first, then calls the listener, even if the item was already selected.
     */
    fun selectItem(item: T) {
        selectedItem = item
        listener(item)
    }
}
