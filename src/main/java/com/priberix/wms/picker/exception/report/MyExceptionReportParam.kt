/*
 * Query for one page of the user's exception reports, optionally filtered by type code and status.
 */
package com.priberix.wms.picker.exception.report

/**
 * 我的上报列表的参数；页码放在基类的 pageNum 中
 */
class MyExceptionReportParam(val typeCode: String?, val status: Int?, pageNum: Int) : BaseExceptionParam() {

    init {
        this.pageNum = pageNum.toString()
    }
}
