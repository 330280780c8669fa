/*
 * Tells whether an order passes a status filter: 1 keeps checked orders, 2 keeps unchecked ones,
 * and null or other codes keep all.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.model.Order
import com.priberix.wms.picker.util.OrderUtils

fun matchesStatusFilter(status: CommonItemStatus?, order: Order): Boolean {
    if (status == null) return true

    return when (status.status) {
        1 -> OrderUtils.isOrderChecked(order)
        2 -> !OrderUtils.isOrderChecked(order)
        else -> true
    }
}
