/*
 * Wraps event content with the vendor, store and user name read from UserSession at construction,
 * plus a fixed app version string.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.base.UserSession
import com.priberix.wms.picker.network.params.ApiParam

class BaseAppEvent(val content: Map<String, Any>):ApiParam() {

    val vendorId = UserSession.getVenderId2()
    val erpStoreId = UserSession.getErpStoreId2()
    val erpStoreName = UserSession.getErpStoreName2()
    val opUserName = UserSession.getUserName()
    val appVersion: String? = "5.4.8"
}
