/*
 * Callbacks from a box row, each given the bound box.
 */
package com.priberix.wms.picker.packbox

interface PackBoxListener {

    fun onStatusClick(box: OrderPackBox)

    fun onPrintClick(box: OrderPackBox)

    fun onDetailClick(box: OrderPackBox)

}
