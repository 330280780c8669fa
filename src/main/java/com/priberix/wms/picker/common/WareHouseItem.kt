/*
 * Wraps a WareHouseCode so it can appear in name-based lists, with its storehouseId as the display
 * name.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.model.WareHouseCode

class WareHouseItem(val wareHouseCode: WareHouseCode) : Nameable {

    override val name: String?
        get() = wareHouseCode.storehouseId
}
