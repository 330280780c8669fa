/*
 * Turns orders or ids into PrintOrderVo lists; for example, ids [7, 9] become (7, 1) and (9, 2).
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.model.Order
import com.priberix.wms.picker.model.PrintOrderVo

fun List<Order>.toPrintOrders() = map {
    PrintOrderVo(it.orderId, (it.getBatchColorTag() + 1).toLong())
}

fun List<Long>.toIndexedPrintOrders() = mapIndexed { i, it ->
    PrintOrderVo(it, (i + 1).toLong())
}
