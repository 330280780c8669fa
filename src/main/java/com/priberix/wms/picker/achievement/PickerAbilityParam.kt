/*
 * Request parameters for ability figures: a date type plus a one-element user-id list, read from
 * the session when the object is built.
 */
package com.priberix.wms.picker.achievement

import com.priberix.wms.picker.base.UserSession
import com.priberix.wms.picker.network.params.ApiParam

class PickerAbilityParam(val dateType: Int) : ApiParam() {

    // 支持批量
    val userId: List<Long> = listOf(UserSession.getUserId())
}
