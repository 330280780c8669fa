/*
 * Epoxy model for one grid cell that shows a name with its item and order counts. The caller also
 * passes the cell's index and the grid's column count, so bind can work out the row and column and
 * set the divider lines.
 */
package com.priberix.wms.picker.achievement

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.priberix.wms.picker.R

@EpoxyModelClass(layout = R.layout.item_daily_achievement)
abstract class DailyAchievementModel : EpoxyModelWithHolder<DailyAchievementHolder>() {

    @EpoxyAttribute
    var itemCount = 0

    @EpoxyAttribute
    var orderCount = 0

    /**
     * Zero-based index of this cell; bind treats indexes below spanCount as the first row.
     */
    @EpoxyAttribute
    var position = 0

    /**
     * Column count of the grid; it must not be 0, because bind divides by it.
     */
    @EpoxyAttribute
    var spanCount = 0

    @EpoxyAttribute
    var name = ""

    override fun bind(holder: DailyAchievementHolder) {
        holder.mViewBinding.apply {
            tvName.text =  name
            tvItemCount.text = "$itemCount"
            tvOrderCount.text = "$orderCount"

            // hide the top divider on the first row and the right divider on the last column
            if (position < spanCount) {
                lineTop.visibility = View.INVISIBLE
            } else {
                lineTop.visibility = View.VISIBLE
            }
            // With spanCount 3, positions 2, 5 and 8 leave remainder 2, so only cells in the last
            // column hide the right line.
            if (position % spanCount == spanCount - 1 ) {
                lineRight.visibility = View.INVISIBLE
            } else {
                lineRight.visibility = View.VISIBLE
            }

        }
    }

}
