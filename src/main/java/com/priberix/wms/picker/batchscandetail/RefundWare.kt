/*
 * One ware the submit call reports as blocking; showRefundWares fills refundText before display.
 */
package com.priberix.wms.picker.batchscandetail

import com.priberix.wms.picker.model.BaseModel

class RefundWare : BaseModel() {

    var id = 0L

    var userRefundCount = 0

    var skuId = 0L

    var matnr: String? = null

    var wareName: String? = null

    var refundText: String? = null
}
