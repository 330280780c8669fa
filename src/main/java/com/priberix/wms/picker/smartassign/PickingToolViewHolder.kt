/*
 * Holds one picking-tool row with its name and a radio button, and reports a checked click to the
 * adapter, which records the selection and redraws the previously selected row.
 */
package com.priberix.wms.picker.smartassign

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.R

class PickingToolViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var pickingTool: PickingTool? = null

    private var adapter: PickingToolAdapter? = null

    private val nameText: TextView = itemView.findViewById(R.id.tv_name)
    private val radioButton: CompoundButton = itemView.findViewById(R.id.radio_btn)

    init {
        // A tap anywhere on the row is forwarded to the radio button, so both paths run the same
        // listener.
        itemView.findViewById<View>(R.id.lay_picking_tool).setOnClickListener { radioButton.performClick() }
        radioButton.setOnClickListener {
            // Only a click that leaves the button checked counts as a selection.
            if (radioButton.isChecked) {
                adapter?.selectTool(pickingTool)
            }
        }
    }

    /**
     * Holders are reused, so the tool and adapter are rebound on every bind.
     */
    fun bind(pickingTool: PickingTool, checked: Boolean, adapter: PickingToolAdapter) {
        nameText.text = pickingTool.name
        radioButton.isChecked = checked
        this.adapter = adapter
        this.pickingTool = pickingTool
    }
}
