/*
 * Base RecyclerView adapter that owns a mutable backing list. Every add, remove or replace on it
 * is followed by a notify call, so the view redraws.
 */
package com.priberix.wms.picker.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter2<T, VH : RecyclerView.ViewHolder>(val context: Context) :
    RecyclerView.Adapter<VH>() {

    /**
     * Renamed on the JVM so the property getter does not clash with the explicit getItems()
     * function below.
     */
    @get:JvmName("getMutableItemList")
    val items: MutableList<T> = mutableListOf()

    /**
     * The backing list itself, read-only.
     */
    val itemList: List<T>
        get() = items

    /**
     * The duplicate check uses equals. With allowDuplicate false, an item already present is
     * skipped and nothing is redrawn.
     */
    fun addItem(o: T, allowDuplicate: Boolean = true) {
        if (!allowDuplicate && items.contains(o)) return
        items.add(o)
        notifyDataSetChanged()
    }

    /**
     * A null list adds nothing but still triggers a full redraw.
     */
    fun addItems(list: List<T>?) {
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Leaves the list unchanged and only redraws the row at the first position of o; nothing
     * happens if o is absent.
     */
    fun removeItemNotify(o: T) {
        val position = items.indexOf(o)
        if (position != -1) {
            notifyItemChanged(position)
        }
    }

    fun getItem(position: Int): T = items[position]

    fun getItems(): List<T> = items

    protected fun getMutableItems(): MutableList<T> = items

    /**
     * A null list leaves the adapter empty.
     */
    fun replaceItems(list: List<T>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Only the first equal element is removed.
     */
    fun removeItem(o: T) {
        val position = items.indexOf(o)
        if (position != -1) {
            items.removeAt(position)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = items.size
}
