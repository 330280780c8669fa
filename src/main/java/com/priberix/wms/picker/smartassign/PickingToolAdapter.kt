/*
 * Shows picking tools as rows in which one radio button is selected. The adapter owns the mutable
 * list passed to it, and setTools replaces that list's contents. Each bound row compares its tool
 * with selectedTool by id, and a row calls selectTool back when its button is checked.
 */
package com.priberix.wms.picker.smartassign

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.R

class PickingToolAdapter(private val context: Context, private val tools: MutableList<PickingTool>) :
    RecyclerView.Adapter<PickingToolViewHolder>() {
    var selectedTool: PickingTool? = null
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PickingToolViewHolder(LayoutInflater.from(context).inflate(R.layout.item_picking_tool, parent, false))

    override fun onBindViewHolder(holder: PickingToolViewHolder, position: Int) {
        holder.bind(tools[position], tools[position] == selectedTool, this)
    }

    override fun getItemCount() = tools.size

    fun setTools(list: List<PickingTool>?) {
        tools.clear()
        if (list != null) {
            tools.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Only the previously selected row is redrawn, so that its button unchecks; the tapped row
     * already shows as checked from the click. A null or missing old tool gives -1, and then
     * nothing is redrawn.
     */
    fun selectTool(tool: PickingTool?) {
        val oldSelectedPosition = tools.indexOf(selectedTool)
        selectedTool = tool
        if (oldSelectedPosition != -1) {
            notifyItemChanged(oldSelectedPosition)
        }
    }
}
