/*
 * Exception type from the server, named by typeName in pickers; typeTag groups types, and
 * isWareCodeType is true only when typeTag equals 1.
 */
package com.priberix.wms.picker.exception.report

import com.priberix.wms.picker.common.Nameable
import com.priberix.wms.picker.model.BaseModel

/**
 * 异常类型
 */
class ExceptionType : BaseModel(), Nameable {
    /**
     * 主键ID
     */
    var typeId: Long = 0
    /**
     * 名称
     */
    var typeName: String? = null
    /**
     * 异常code
     */
    var typeCode: String? = null

    /**
     * 上报标识分组
     */
    var typeTag: Int = 0

    override val name: String?
        get() = typeName

    val isWareCodeType: Boolean
        get() = typeTag == 1
}
