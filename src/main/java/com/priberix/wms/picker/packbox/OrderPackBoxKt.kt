/*
 * Extension helpers for OrderPackBox. They make a field-by-field copy, check or set packed-up
 * status (boxStatus 2 or higher), and extract the group batch fields into a GroupBatchInfo.
 */
package com.priberix.wms.picker.packbox

fun OrderPackBox.copy(): OrderPackBox {
    val other = OrderPackBox()
    other.vendorId = this.vendorId
    other.vendorName = this.vendorName
    other.erpStoreId = this.erpStoreId
    other.erpStoreName = this.erpStoreName
    other.id = this.id
    other.groupBatchNum = this.groupBatchNum
    other.groupId = this.groupId
    other.groupName = this.groupName
    other.boxCode = this.boxCode
    other.boxType = this.boxType
    other.boxTypeName = this.boxTypeName
    other.boxStatus = this.boxStatus
    other.bindTime = this.bindTime
    // Both lists are rebuilt, so adding or removing entries in the copy leaves the source's lists
    // unchanged. Elements are still shared, and null stays null.
    other.wareList = this.wareList?.toMutableList()
    other.orderIds = this.orderIds?.toMutableList()
    other.boxPackType = this.boxPackType
    other.shipmentType = this.shipmentType
    other.remark = this.remark
    other.created = this.created
    other.modified = this.modified
    other.versions = this.versions
    return other
}

fun OrderPackBox.isPackUpAlready(): Boolean {
    // For example, status 3 also counts as packed up.
    return boxStatus >= 2
}

fun OrderPackBox.markAsPackUpAlready() {
    // Sets exactly 2, so a status above 2 is lowered to 2.
    boxStatus = 2
}

fun OrderPackBox.toGroupBatchInfo(): GroupBatchInfo {
    val info = GroupBatchInfo()
    info.groupBatchNum = groupBatchNum
    info.groupId = groupId
    info.groupName = groupName
    info.shipmentType = shipmentType
    return info
}
