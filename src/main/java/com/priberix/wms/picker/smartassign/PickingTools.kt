/*
 * Response wrapper for the tool query; a null list leaves only the placeholder row.
 */
package com.priberix.wms.picker.smartassign

import com.priberix.wms.picker.model.BaseModel

class PickingTools : BaseModel() {
    var toolDtoList: List<PickingTool>? = null
}
