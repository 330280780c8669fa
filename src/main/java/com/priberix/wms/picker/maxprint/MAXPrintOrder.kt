/*
 * Pairs a scanned order id with the print response returned for it.
 */
package com.priberix.wms.picker.maxprint

import com.priberix.wms.picker.model.BaseModel

class MAXPrintOrder(
    /**
     * 订单号
     */
    val orderId: Long,
    /**
     * 打印包裹信息
     */
    val packInfo: MAXPrintResponse
) : BaseModel()
