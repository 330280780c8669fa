package com.priberix.wms.picker.exception.report

/**
 * 确认处理结果的参数
 */
class MyExceptionReportConfirmParam(val reportId: Long) : BaseExceptionParam()
