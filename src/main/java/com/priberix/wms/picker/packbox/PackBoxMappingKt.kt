/*
 * Builds pack-box model objects from plain values or from a simple pack order; each function fills
 * a fresh instance and returns it.
 */
package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.common.toOrderTag

fun createPackBoxType(typeId: Long, typeName: String?): PackBoxType {
    return PackBoxType().also {
        it.typeId = typeId
        it.typeName = typeName
    }
}

fun SimplePackOrder.toGroupBatchInfo(): GroupBatchInfo {
    // The order tag is parsed once; when parsing yields null, groupId and groupName stay null
    // while the other fields are still copied.
    val parseTag = this.orderTag.toOrderTag()
    return GroupBatchInfo().also {
        it.groupBatchNum = this.groupBatchNum
        it.groupId = parseTag?.groupId
        it.groupName = parseTag?.groupName
        it.pickBatchCode = this.batchCode
        it.shipmentType = this.shipmentType

    }
}
