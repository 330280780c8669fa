/*
 * Box type model whose Nameable name returns typeName, so it can be listed by name.
 */
package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.common.Nameable
import com.priberix.wms.picker.model.BaseModel

class PackBoxType : BaseModel(),
        Nameable {
    var typeId: Long = 0
    var typeName: String? = null

    override val name: String?
        get() = typeName
}
