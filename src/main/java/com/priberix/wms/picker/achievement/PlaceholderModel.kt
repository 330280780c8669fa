/*
 * Epoxy model with no attributes and no bind logic; it inflates its layout as a row that spans
 * every grid column.
 */
package com.priberix.wms.picker.achievement

import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass(layout = 2131493027)
abstract class PlaceholderModel : EpoxyModelWithHolder<PlaceholderHolder>() {

    override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int): Int {
        return totalSpanCount
    }

}
