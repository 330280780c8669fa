/*
 * Epoxy model for a full-width row that shows figures from a PickerAbility item: the complaint
 * rate with a percent sign after it, and the average pick and pack times as plain text.
 */
package com.priberix.wms.picker.achievement

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass(layout = 2131493045)
abstract class ComplaintSummaryModel : EpoxyModelWithHolder<PickerAbilityModel>() {

    override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int): Int {
        return totalSpanCount
    }

    /**
     * Must be set before bind runs, because reading an unset lateinit property throws.
     */
    @EpoxyAttribute
    lateinit var item: PickerAbility

    override fun bind(holder: PickerAbilityModel) {
        holder.mView.apply {
            tvComplaintPercent.text = "${item.complaintRate}%"
            tvOrderPickAverageTime.text = item.avgPickTime.toString()
            tvOrderPackAverageTime.text = item.avgPackTime.toString()
        }
    }

}
