/*
 * Holds the add-image tile and connects its btn_add_image button to an AddImageClickListener, so a
 * tap calls the listener's onDismiss.
 */
package com.priberix.wms.picker.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.R

class AddImageViewHolder(itemView: View, listener: ImagePathListener) : RecyclerView.ViewHolder(itemView) {
    init {
        val addButton = itemView.findViewById<View>(R.id.btn_add_image)
        addButton.setOnClickListener(AddImageClickListener(listener))
    }
}
