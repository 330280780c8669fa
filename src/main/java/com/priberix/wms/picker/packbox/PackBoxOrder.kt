/*
 * Stores each order's pick status and batch under its server order id, so saving a known orderId
 * overwrites that row.
 */
package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.model.BaseModel

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class PackBoxOrder : BaseModel() {
    @Id(assignable = true)
    var orderId: Long = 0
    var pickerId: Long = 0
    var pickStatus: Int = 0
    var batchCode: String? = null
}
