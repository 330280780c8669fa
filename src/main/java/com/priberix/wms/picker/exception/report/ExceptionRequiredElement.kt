/*
 * Configuration of the elements a report must carry, keyed by configId; the list may be null.
 */
package com.priberix.wms.picker.exception.report

import com.priberix.wms.picker.model.BaseModel

/**
 * 必传字段(配置)
 */
class ExceptionRequiredElement : BaseModel() {
    var configId: Long = 0
    var requiredElements: List<RequiredElementVo>? = null
}
