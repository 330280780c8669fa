/*
 * Holds ware data for an exception report. toWare copies the id, the two codes and the title into
 * a new Ware and leaves vendorId out; it throws if a lateinit field is still unset.
 */
package com.priberix.wms.picker.exception.report

import com.priberix.wms.picker.model.BaseModel
import com.priberix.wms.picker.model.Ware

/**
 * 异常上报-商品信息
 */
class WareByMatnr : BaseModel() {
    var wareId: Long = 0 /*异常商品id*/
    lateinit var matnr: String //异常商品码
    lateinit var itemNum: String //条形码
    lateinit var title: String
    var vendorId: Long = 0

    fun toWare(): Ware {
        val ware = Ware()
        ware.itemNum = itemNum
        ware.id = wareId
        ware.matnr = matnr
        ware.wareName = title
        return ware
    }

}
