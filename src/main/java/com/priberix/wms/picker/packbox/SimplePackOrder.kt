/*
 * Order returned by the lookup in PackByOrderLogic; its productionType decides whether it reaches
 * the listener.
 */
package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.model.BaseModel

class SimplePackOrder : BaseModel() {

    var orderId: Long = 0

    var productionType: Int = 0

    var taskWares: List<PackBoxWare>? = null

    var groupBatchNum: String? = null

    var orderTag: String? = null

    var batchCode = ""

    var shipmentType: Int = 0

}
