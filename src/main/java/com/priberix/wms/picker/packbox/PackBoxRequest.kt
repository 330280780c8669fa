/*
 * Holds the fields of a pack-box request, each nullable and null until set, on top of
 * BaseBoxRequest.
 */
package com.priberix.wms.picker.packbox

class PackBoxRequest : BaseBoxRequest() {
    var boxCode: String? = null
    var boxTypeName: String? = null
    var optId: Long? = null
    var optName: String? = null
    var orderId: Long? = null
    var pickBatchCode: String? = null
    var reqSource: Int? = null
    var shelfCode: String? = null
    var shipmentType: Int? = null
}
