package com.priberix.wms.picker.exception.report

/**
 * 获取必传字段的参数
 */
class ExceptionRequiredElementParam(val typeCode: String?, val causeCode: String?) : BaseExceptionParam()
