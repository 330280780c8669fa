/*
 * Builds an event report parameter that nests the given params inside a BaseAppEvent. When
 * constructed, it records the current user's id and phone and the creation time.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.base.UserSession
import com.priberix.wms.picker.network.params.ApiParam

class AppDevaEyeMessage(
        val eventName: String,
        params: Map<String, Any>
) : ApiParam() {

    val appTypeEnum = 3
    val opUserId = UserSession.getUserIdValue()
    val opUserPhone: String? = UserSession.getUserInfo()?.phoneNo
    val eventTime = System.currentTimeMillis()
    val parameter = BaseAppEvent(params)
}
