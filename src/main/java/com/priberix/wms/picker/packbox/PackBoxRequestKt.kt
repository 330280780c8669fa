/*
 * Builds the box and request objects for pack-box calls, filling operator, vendor and store fields
 * from the current user session.
 */
package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.base.UserSession

fun createOrderPackBox(boxCode: String, boxType: PackBoxType): OrderPackBox {
    return OrderPackBox().also {
        it.vendorId = UserSession.getVenderId2().toLong()
        it.vendorName = UserSession.getVenderName()
        it.erpStoreId = UserSession.getErpStoreId2()
        it.erpStoreName = UserSession.getErpStoreName2()
        // The box code is trimmed so stray scanner whitespace does not end up in the stored code.
        it.boxCode = boxCode.trim()
        it.boxType = boxType.typeId
        it.boxTypeName = boxType.typeName
        // Every box created here starts with status 1.
        it.boxStatus = 1
    }
}

fun createPackBoxRequest(boxCode: String?, shelfCode: String?, shipmentType: Int): PackBoxRequest {
    return PackBoxRequest().also {
        it.boxCode = boxCode?.trim()
        it.shelfCode = shelfCode
        it.optId = UserSession.getUserIdValue()
        it.optName = UserSession.getUserName()

        // Request source is fixed at 0 for every request built here.
        it.reqSource = 0
        it.shipmentType = shipmentType
    }
}
