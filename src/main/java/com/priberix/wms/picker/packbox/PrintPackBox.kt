/*
 * Print request parameters for a box code and device, with user id and name read from UserSession
 * at construction.
 */
package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.base.UserSession
import com.priberix.wms.picker.network.params.ApiParam

class PrintPackBox(val boxCode: String, val deviceId: String) : ApiParam() {
    val userId: Long? = UserSession.getUserIdValue()
    val userName: String? = UserSession.getUserName()
}
