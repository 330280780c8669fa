/*
 * Tool model whose equality and hash depend only on id, so tools from separate responses match
 * when their ids match.
 */
package com.priberix.wms.picker.smartassign

import com.priberix.wms.picker.model.BaseModel

class PickingTool : BaseModel() {
    var id: Long? = null
    var name: String? = null

    override fun equals(other: Any?) = if (other !is PickingTool) {
        false
    } else other.id == id

    override fun hashCode() = (id ?: 0).toInt()
}
