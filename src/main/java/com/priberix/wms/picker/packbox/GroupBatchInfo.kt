/*
 * Data holder for one picking batch group.
 */
package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.model.BaseModel

class GroupBatchInfo : BaseModel() {

    /**
     * Reading this before it is set throws.
     */
    lateinit var pickBatchCode: String

    //分组id
    var groupId: String? = null

    //分组名称
    var groupName: String? = null

    //组批次号
    var groupBatchNum: String? = null

    //配送类型
    var shipmentType = 0
}
