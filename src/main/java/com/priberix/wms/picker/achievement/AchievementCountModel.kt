/*
 * Epoxy model for a full-width row that shows a title from a string resource and a whole number;
 * Epoxy calls bind only after the holder's mView is set.
 */
package com.priberix.wms.picker.achievement

import androidx.annotation.StringRes
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.priberix.wms.picker.R

@EpoxyModelClass(layout =  R.layout.item_achievement_count)
abstract class AchievementCountModel : EpoxyModelWithHolder<AchievementCountHolder>(){

    @StringRes
    @EpoxyAttribute
    var titleResId = 0

    @EpoxyAttribute
    var count = 0

    /**
     * Returns the full span count, so in a grid this row takes a whole line of its own.
     */
    override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int): Int {
        return totalSpanCount
    }

    override fun bind(holder: AchievementCountHolder) {
        holder.mView.apply {
            tvTitle.setText(titleResId)
            tvOrderCount.text = "$count"
        }
    }

}
