/*
 * Lists SnatcheResultBean2 rows. Each row is inflated from item_snatche and filled by
 * SnatcheResultViewHolder. The one action listener is shared by every holder.
 */
package com.priberix.wms.picker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.R
import com.priberix.wms.picker.model.SnatcheResultBean2

class SnatcheResultAdapter(
    private val context: Context,
    private val listener: SnatcheActionListener
) : RecyclerView.Adapter<SnatcheResultViewHolder>() {

    /**
     * A private list; setItems copies elements into it, so later changes to the caller's list are
     * not shown until setItems is called again.
     */
    private val items = mutableListOf<SnatcheResultBean2>()

    override fun onBindViewHolder(holder: SnatcheResultViewHolder, position: Int) {
        holder.bind(context, items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SnatcheResultViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_snatche, parent, false)
        return SnatcheResultViewHolder(view, listener)
    }

    /**
     * A null or empty list clears the adapter. Either way the whole list is redrawn.
     */
    fun setItems(list: List<SnatcheResultBean2>?) {
        items.clear()
        if (list != null && list.isNotEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int = items.size


}
