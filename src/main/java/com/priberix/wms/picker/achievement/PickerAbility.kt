/*
 * Model for one picker's ability statistics; every numeric field starts at zero until it is filled
 * in.
 */
package com.priberix.wms.picker.achievement

import com.priberix.wms.picker.model.BaseModel

class PickerAbility : BaseModel() {

    /**
     * 分拣员编号
     */
    var userId: Long = 0L
    /**
     * 平均拣选时长
     */
    var avgPickTime = 0f

    /**
     * 平均配货时长
     */
    var avgPackTime = 0f

    /**
     * 客诉率
     */
    var complaintRate = 0f
}
