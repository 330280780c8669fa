package com.priberix.wms.picker.exception.report

/**
 * 获取异常原因的参数
 */
class ExceptionReasonParam(val typeId: Long, val typeCode: String?) : BaseExceptionParam()
