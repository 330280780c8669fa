/*
 * Request parameters that take vendor, store and picker identity from UserSession once, when each
 * instance is constructed. vendorId and venderId always carry the same value.
 */
package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.base.UserSession
import com.priberix.wms.picker.network.params.ApiParam

open class BaseBoxRequest : ApiParam() {

    val vendorId: Long? = UserSession.getVenderId2().toLong()
    val venderId: Long? = UserSession.getVenderId2().toLong()
    val vendorName: String? = UserSession.getVenderName()
    val erpStoreId: Long? = UserSession.getErpStoreId2()
    val erpStoreName: String? = UserSession.getErpStoreName2()
    val pickerId: Long? = UserSession.getUserIdValue()
}
