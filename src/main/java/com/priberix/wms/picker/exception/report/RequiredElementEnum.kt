/*
 * Lists the known required-element kinds. ExceptionReportDialog matches incoming elements on
 * eleType alone, so several entries sharing "EditText" are indistinguishable there.
 */
package com.priberix.wms.picker.exception.report

enum class RequiredElementEnum(val eleKey: Int,
                               val eleText: String,
                               val eleName: String,
                               val eleType: String) {

    /**
     * Matching is by eleType, so any element typed "ImageView" is treated as a picture.
     */
    PICTURE(1, "pic", "图片", "ImageView"),
    WARE_BARCODE(2, "itemNum", "商品条码", "EditText"),
    WARE_NAME(3, "wareName", "商品名称", "TextView"),
    ORDER_NO(4, "orderNo", "订单号", "EditText"),
    APPEAL_NO(5, "appealNo", "申诉单号", "EditText"),
    CUSTOMER_SERVICE_NO(6, "customerServiceNo", "客服工号", "EditText"),
    JOB_NO(7, "jobNo", "工单号", "EditText")

}
