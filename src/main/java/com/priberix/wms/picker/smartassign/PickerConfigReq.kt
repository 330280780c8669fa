/*
 * Request body for saving picker settings: a pre-order flag of 1 or 0 and a tool id, plus the user
 * id, which is read from UserSession when the object is built.
 */
package com.priberix.wms.picker.smartassign

import com.priberix.wms.picker.base.UserSession
import com.priberix.wms.picker.model.BaseModel

class PickerConfigReq(val preOrderFlag: Int, val toolId: Long) : BaseModel() {
    val userId = UserSession.getUserIdValue()
}
