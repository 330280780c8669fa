/*
 * Binds plain strings to list rows; each row keeps its TextView in the view tag, so bindView can
 * set the text without searching again.
 */
package com.priberix.wms.picker.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.priberix.wms.picker.R
import com.priberix.wms.picker.adapter.BaseListAdapter

class StringPopupAdapter(context: Context?) : BaseListAdapter<String>(context) {

    override fun bindView(view: View, context: Context, item: String) {
        // The cast only holds for views made by newView, which stores the TextView in the tag.
        val textView = view.tag as TextView
        textView.text = item
    }

    override fun newView(context: Context, item: String, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_list_popup, parent, false)
        val textView: TextView = view.findViewById(R.id.pick_txt)
        view.tag = textView
        return view
    }
}
