/*
 * Wraps a multi-choice dialog that lists the given warehouse codes, each as a WareHouseItem, and
 * passes the choices to the ListCallback. The dialog is built lazily on the first show call.
 */
package com.priberix.wms.picker.common

import android.content.Context
import com.priberix.wms.picker.R
import com.priberix.wms.picker.model.WareHouseCode

class WareHouseChooseDialog(context: Context, list: List<WareHouseCode>, listener: ListCallback<WareHouseItem>) {

    val selectedWareHouses = list
    private val dialog by lazy(LazyThreadSafetyMode.NONE) {
        MultiChoiceDialog(context, R.string.dialog_ware_house_chooser, listener).apply {
            setItems(selectedWareHouses.map { wareHouse -> WareHouseItem(wareHouse) })
        }
    }

    fun show() {
        dialog.show2()
    }

}
