/*
 * Tells whether an order's productionType matches a filter. Codes 1 to 5 each pick one status
 * predicate, and null or any other code matches every order.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.model.Order

fun matchesFilter(filter: CommonItem?, order: Order): Boolean {
    if (filter == null) return true

    val productionType = order.productionType
    return when (filter.status) {
        1 -> productionType.isPreparingStatus()
        2 -> productionType.isClosedStatus()
        3 -> productionType.isPendingStatus()
        4 -> productionType.isSpecialStatus()
        5 -> productionType.isProductionType16()
        else -> true
    }
}
