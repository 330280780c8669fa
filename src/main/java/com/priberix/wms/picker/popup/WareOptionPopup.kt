/*
 * Shows a fixed menu of ware actions from a string array under an anchor view and forwards the
 * chosen row, with the ware given to show, to the listener.
 */
package com.priberix.wms.picker.popup

import android.content.Context
import android.view.View
import androidx.appcompat.widget.ListPopupWindow
import com.priberix.wms.picker.R
import com.priberix.wms.picker.model.Ware
import com.priberix.wms.picker.util.DeviceUtil

class WareOptionPopup(
        context: Context,
        listener: WareOptionListener) {

    private val listPopup: ListPopupWindow

    /**
     * Set by show; a click before the first show would fail because the value is not initialized
     * yet.
     */
    private lateinit var mWare: Ware

    init {
        val listPopupAdapter = StringPopupAdapter(context)
        val items = context.resources.getStringArray(R.array.ware_options)
        listPopupAdapter.items = items.asList()
        listPopup = ListPopupWindow(context, null, 0, R.style.MyListPopup)
        listPopup.setAdapter(listPopupAdapter)
        listPopup.setWidth(DeviceUtil.dpToPx(context, 100))
        // Rows 0 and 1 map to the first and second listener callback in array order, and any other
        // row is ignored; the popup is dismissed before the listener runs.
        listPopup.setOnItemClickListener { _, _, position, _ ->
            when (position) {
                0 -> {
                    listPopup.dismiss()
                    listener.onOptionOneSelected(mWare)
                }
                1 -> {
                    listPopup.dismiss()
                    listener.onOptionTwoSelected(mWare)
                }
            }
        }
    }

    fun show(view: View, ware: Ware) {
        // The ware is stored before showing so the click handler acts on this ware and not an
        // earlier one.
        this.mWare = ware
        listPopup.setAnchorView(view)
        listPopup.show()
    }

}
