/*
 * An Epoxy holder that binds the ability item view into mView when bindView runs; mView is
 * lateinit, so reading it before bindView throws.
 */
package com.priberix.wms.picker.achievement

import android.view.View
import com.airbnb.epoxy.EpoxyHolder
import com.priberix.wms.picker.databinding.ItemPickerAbilityBinding

class PickerAbilityModel : EpoxyHolder() {
    lateinit var mView: ItemPickerAbilityBinding

    override fun bindView(itemView: View) {
        mView = ItemPickerAbilityBinding.bind(itemView)
    }

}
