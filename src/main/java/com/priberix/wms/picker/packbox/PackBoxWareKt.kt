/*
 * Creates and copies the ware lines kept inside a pack box: from a picked ware (looking up its
 * scan code in the local store), from another box's line, and compares two lines by their order
 * and ware.
 */
package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.base.UserSession
import com.priberix.wms.picker.dao.DaoManager
import com.priberix.wms.picker.model.Ware

/**
 * Copies every field except the box id, which takes the given value, so a line can move to another
 * box without changing the source line.
 */
fun PackBoxWare.copyToBox(boxId: Long): PackBoxWare {
    return PackBoxWare()
            .also {
                it.boxId = boxId
                it.orderId = this.orderId
                it.wareId = this.wareId
                it.itemNum = this.itemNum
                it.pickNum = this.pickNum
                it.matnr = this.matnr
                it.wareName = this.wareName
                it.scanPlu = this.scanPlu
                it.scanPluType = this.scanPluType
                it.warePrice = this.warePrice
                it.wareWeight = this.wareWeight
                it.shipmentType = this.shipmentType
                it.pickBatchCode = this.pickBatchCode
                it.pickerId = this.pickerId
                it.storageType = this.storageType
            }
}

fun createBoxWare(ware: Ware, boxId: Long,
                  pickBatchCode: String, shipmentType: Int): PackBoxWare {
    // The scan code comes from the locally stored ware code record; when the record or its parsed
    // JSON is missing, an empty string is used instead.
    val scanPlu = DaoManager.getWareHouseDao().queryWareCode(ware)?.parsedCodeJson?.scanPlu ?: ""
    return createBoxWareWithPlu(ware, boxId, scanPlu, pickBatchCode, shipmentType)
}

fun createBoxWareWithPlu(ware: Ware, boxId: Long,
                         scanPlu: String,
                         pickBatchCode: String, shipmentType: Int): PackBoxWare {
    val packWare = PackBoxWare()
    packWare.boxId = boxId
    packWare.orderId = ware.orderId
    packWare.wareId = ware.id
    packWare.itemNum = ware.itemNum
    packWare.pickNum = ware.pickNum
    packWare.matnr = ware.matnr
    packWare.wareName = ware.wareName

    packWare.scanPlu = scanPlu
    // Every line built here gets scan code type 0, whatever the given scan code is.
    packWare.scanPluType = 0

    packWare.warePrice = ware.warePrice
    // The ware weight is widened to Double for the box line.
    packWare.wareWeight = ware.wareWeight.toDouble()
    packWare.shipmentType = shipmentType
    packWare.pickBatchCode = pickBatchCode
    // The picker id is taken from the logged-in user at build time, not from the ware.
    packWare.pickerId = UserSession.getUserIdValue()
    packWare.storageType = ware.storageType
    return packWare
}

/**
 * Two lines count as the same content when order id and ware id match; quantities, box and batch
 * are ignored, so this can find a ware already present in a box.
 */
fun PackBoxWare.isContentSame(other: PackBoxWare): Boolean {
    return this.orderId == other.orderId && this.wareId == other.wareId
}
