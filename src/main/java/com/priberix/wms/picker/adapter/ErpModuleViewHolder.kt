/*
 * Shows one ERP module as a name and an icon and forwards clicks on the row to a listener. bind
 * stores the module and listener in fields that the click handler reads, so a recycled holder
 * reports the module bound most recently.
 */
package com.priberix.wms.picker.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.R
import com.priberix.wms.picker.model.ErpModule
import com.priberix.wms.picker.util.ImageLoader

class ErpModuleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val nameText : TextView = itemView.findViewById(R.id.tv_name)
    private val iconImage : ImageView = itemView.findViewById(R.id.iv)
    private var module: ErpModule? = null
    private var itemListener: ErpModuleListener? = null
    /**
     * The handler is set once per holder. A click before the first bind does nothing, because
     * module is still null.
     */
    init {
        val root = itemView.findViewById<View>(R.id.rootLayout)
        root.setOnClickListener {
            module?.let { c -> itemListener?.onModuleClick(c) }
        }
    }

    fun bind(item: ErpModule, itemListener: ErpModuleListener) {
        this.module = item
        this.itemListener = itemListener
        nameText.text = item.moduleName
        ImageLoader.loadUrl(iconImage, item.icon)
    }
}
