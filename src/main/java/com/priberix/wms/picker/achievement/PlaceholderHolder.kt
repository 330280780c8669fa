/*
 * Empty Epoxy holder; bindView keeps no view references, so nothing is bound.
 */
package com.priberix.wms.picker.achievement

import android.view.View
import com.airbnb.epoxy.EpoxyHolder

class PlaceholderHolder : EpoxyHolder(){
    override fun bindView(itemView: View) {

    }
}
