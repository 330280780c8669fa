/*
 * Epoxy holder for one daily achievement grid cell; bindView stores the binding in mViewBinding
 * for DailyAchievementModel.bind to read.
 */
package com.priberix.wms.picker.achievement

import android.view.View
import com.airbnb.epoxy.EpoxyHolder
import com.priberix.wms.picker.databinding.ItemDailyAchievementBinding

class DailyAchievementHolder : EpoxyHolder() {

    lateinit var mViewBinding : ItemDailyAchievementBinding

    override fun bindView(itemView: View) {
        mViewBinding = ItemDailyAchievementBinding.bind(itemView)
    }
}
