/*
 * Callbacks for row clicks, print checkbox changes and the repeat-print label on order rows.
 */
package com.priberix.wms.picker.adapter

import com.priberix.wms.picker.model.Order

interface OrderActionListener {
    fun onOrderClick(order: Order)
    fun onPrintCheckChanged(order: Order, isCheck:Boolean)
    fun onHpRepeatPrintClick(order: Order)
}
