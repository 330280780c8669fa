/*
 * Callbacks through which the refund flow reports events and finds its container.
 */
package com.priberix.wms.picker.batchscandetail

import com.priberix.wms.picker.model.Order

interface RefundListener {

    fun onWareSelected(wareId: Long)

    fun onOrderSubmitted(order: Order)

    fun getContainerId(): Int
}
