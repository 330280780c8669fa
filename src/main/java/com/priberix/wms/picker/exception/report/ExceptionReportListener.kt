/*
 * Callbacks a report row raises: a confirm button press, or a tap on the row.
 */
package com.priberix.wms.picker.exception.report

interface ExceptionReportListener {
    fun onConfirmClick(item: MyExceptionReport)
    fun onItemClick(item: MyExceptionReport)
}
