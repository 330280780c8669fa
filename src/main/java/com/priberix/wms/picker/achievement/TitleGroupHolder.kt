/*
 * Epoxy holder for a title row with a radio group; bindView stores the binding in mViewBinding for
 * TitleGroupModel.bind.
 */
package com.priberix.wms.picker.achievement

import android.view.View
import com.airbnb.epoxy.EpoxyHolder
import com.priberix.wms.picker.databinding.ItemAchievementTitleGroupBinding

class TitleGroupHolder : EpoxyHolder() {

    lateinit var mViewBinding : ItemAchievementTitleGroupBinding

    override fun bindView(itemView: View) {
        mViewBinding = ItemAchievementTitleGroupBinding.bind(itemView)
    }

}
