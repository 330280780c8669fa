/*
 * Carries one required element; reading any of the three lateinit strings before they are set
 * throws.
 */
package com.priberix.wms.picker.exception.report

import com.priberix.wms.picker.model.BaseModel

/**
 * 必填项
 */
class RequiredElementVo : BaseModel() {
    var eleKey: Int = 0
    lateinit var eleText: String
    lateinit var eleName: String
    lateinit var eleType: String

}
