/*
 * Request parameter base that fills a fixed platform code of 2, plus vendor, store and user IDs
 * from LocalDataManager, at construction.
 */
package com.priberix.wms.picker.exception.report

import com.priberix.wms.picker.base.LocalDataManager
import com.priberix.wms.picker.network.params.ApiParam

/**
 * 基础参数
 */
open class BaseExceptionParam : ApiParam() {
    val reportPlatform: Int    //来源
    var vendorId: Long?    //货主id
    var storeId: Long?      //门店ID
    val userId: Long           // 用户ID

    /**
     * Values are read once here, so later changes in LocalDataManager don't reach an object that
     * already exists.
     */
    init {
        this.reportPlatform = 2
        this.vendorId = LocalDataManager.getVenderId2().toLong()
        this.storeId = LocalDataManager.getErpStoreId2()
        this.userId = LocalDataManager.getUserIdValue()
    }
}
