/*
 * Supplies one shared placeholder PickingTool with id -1, shown as the first, prompt row.
 */
package com.priberix.wms.picker.smartassign

object DefaultPickingTool {
    private val defaultTool = PickingTool().apply {
        id = -1
        name = "请选择"
    }

    val default
        get() = defaultTool
}
