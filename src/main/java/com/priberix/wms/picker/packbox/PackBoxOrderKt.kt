/*
 * Builds a PackBoxOrder from an Order by copying the picker id, order id, batch code and pick
 * status.
 */
package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.model.Order

fun Order.toPackBoxOrder(): PackBoxOrder {
    val other = PackBoxOrder()
    other.pickerId = this.pickerId
    other.orderId = this.orderId
    other.batchCode = this.batchCode
    other.pickStatus = this.pickStatus
    return other
}
