/*
 * Callbacks the order and ware holders call on change and fold clicks.
 */
package com.priberix.wms.picker.packbox

interface PackBoxAdapterListener {

    fun onOrderChange(order: OrderWareGroup)

    fun onWareChange(order: OrderWareGroup, ware: PackBoxWare)

    fun onOrderFold(position: Int)

}
