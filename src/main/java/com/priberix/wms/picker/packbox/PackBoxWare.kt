package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.model.DatabaseModel

import io.objectbox.annotation.Entity

@Entity
class PackBoxWare : DatabaseModel() {
    /**
     * ObjectBox treats 0 as not yet stored and assigns an id on put.
     */
    var id: Long = 0

    var boxId: Long = 0  // 包裹箱id
    var wareId: Long = 0 // 商品id
    var wareName: String? = null // 商品名称
    var warePrice: Long? = null // 商品价格
    var wareWeight: Double? = null // 商品重量
    var orderId: Long = 0   // 订单id
    var itemNum: String? = null // 订单中的行号，方便关联订单详情
    var pickerId: Long = 0 // 拣货员
    var pickBatchCode: String? = null // 批次号
    /**
     * Set to the ware's total picked count, never incremented here.
     */
    var pickNum: Int = 0    // 实拣数量，每次有拣货，均更新数量
    var shipmentType: Int = 0  // 出货模式
    var storageType: Int? = null
    var scanPluType: Int? = null    // 扫码类型 (默认为空)
    var scanPlu: String? = null     // 扫码的条码(扫描值)
    var matnr: String? = null   // SAP编码
}
