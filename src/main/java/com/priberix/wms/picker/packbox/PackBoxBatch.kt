/*
 * Links a box id to a pick batch code; localTime orders links by recency, and the empty
 * constructor lets ObjectBox build instances.
 */
package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.model.DatabaseModel

import io.objectbox.annotation.Entity

//物理箱和批次的对应关系
@Entity
class PackBoxBatch(
    var boxId: Long, //服务端物理箱id
    var pickBatchCode: String //拣货批次号
) : DatabaseModel() {

    constructor() : this(0, "")

    var localTime: Long = 0

    companion object

}
