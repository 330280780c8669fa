/*
 * Adapter that lets any number of Nameable rows be ticked. items2 holds the ticked items
 * separately from the displayed items. Each change re-binds only the affected row, so its checkbox
 * shows whether the item is in items2.
 */
package com.priberix.wms.picker.common

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.priberix.wms.picker.R
import com.priberix.wms.picker.adapter.BaseListAdapter2

open class MultiChoiceAdapter<T : Nameable>(context: Context)
    : BaseListAdapter2<T, MultiChoiceViewHolder<T>>(context) {

    /**
     * Checked items, matched against rows by equals.
     */
    val items2: MutableList<T> = ArrayList()

    /**
     * Adds without looking for an existing entry, and removeItem2 removes a single occurrence.
     */
    fun checkItem(item: T) {
        items2.add(item)
        // If the item is not displayed, no row is refreshed, but it still counts as checked.
        val index = items.indexOf(item)
        if (index != -1) {
            notifyItemChanged(index)
        }
    }

    fun removeItem2(item: T) {
        items2.remove(item)
        val index = items.indexOf(item)
        if (index != -1) {
            notifyItemChanged(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiChoiceViewHolder<T> {
        val view = LayoutInflater.from(context).inflate(R.layout.item_multi_choice, parent, false)
        return MultiChoiceViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: MultiChoiceViewHolder<T>, position: Int) {
        val item = getItem(position)
        // Checked state is recomputed on every bind, so a recycled holder never keeps a stale
        // tick.
        val checked = items2.contains(items[position])
        holder.bind(item, checked)
    }
}
