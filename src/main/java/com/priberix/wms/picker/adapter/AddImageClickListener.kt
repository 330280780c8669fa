/*
 * Forwards any click to the listener's onDismiss and ignores which view was clicked.
 */
package com.priberix.wms.picker.adapter

import android.view.View

class AddImageClickListener(private val listener: ImagePathListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onDismiss()
    }
}
