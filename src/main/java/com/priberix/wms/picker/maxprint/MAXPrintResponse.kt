/*
 * Print response fields, filled from JSON through MAXPrintResponseType.
 */
package com.priberix.wms.picker.maxprint

import com.priberix.wms.picker.model.BaseModel

class MAXPrintResponse : BaseModel() {
    /**
     * 集团面单编码
     */
    var confluenceCode: String? = null
    var siteFlag: Int? = null
}
