/*
 * Callback for the two actions offered for a ware.
 */
package com.priberix.wms.picker.popup

import com.priberix.wms.picker.model.Ware

interface WareOptionListener {

    fun onOptionOneSelected(ware: Ware)

    fun onOptionTwoSelected(ware: Ware)

}
