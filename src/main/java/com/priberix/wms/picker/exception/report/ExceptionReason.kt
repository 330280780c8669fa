/*
 * Exception cause returned by the server; it implements Nameable by exposing causeName, so list
 * pickers show the cause name.
 */
package com.priberix.wms.picker.exception.report

import com.priberix.wms.picker.common.Nameable
import com.priberix.wms.picker.model.BaseModel

/**
 * 原因
 */
class ExceptionReason : BaseModel(), Nameable {
    /**
     * 原因ID
     */
    var causeId: Long = 0
    /**
     * 原因编码
     */
    var causeCode: String? = null
    /**
     * 原因名称
     */
    var causeName: String? = null

    override val name: String?
        get() = causeName
}
