/*
 * Epoxy holder for an achievement count row; bindView stores the binding in mView, which
 * AchievementCountModel.bind reads.
 */
package com.priberix.wms.picker.achievement

import android.view.View
import com.airbnb.epoxy.EpoxyHolder
import com.priberix.wms.picker.databinding.ItemAchievementCountBinding

class AchievementCountHolder : EpoxyHolder() {

    lateinit var mView : ItemAchievementCountBinding

    override fun bindView(itemView: View) {
        mView = ItemAchievementCountBinding.bind(itemView)
    }

}
