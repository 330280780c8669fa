/*
 * Renders picked totals per sale type as grid cells, showing either item counts or order counts.
 * Each bind reads the useItemCount flag, so setUseItemCount switches the mode for every row.
 * spanCount is used to hide divider lines on the first row and the last column.
 */
package com.priberix.wms.picker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.priberix.wms.picker.R
import com.priberix.wms.picker.model.PickedInfoByDate

class PickedDateAdapter(context: Context, private var useItemCount: Boolean, private val spanCount: Int) :
    BaseListAdapter2<PickedInfoByDate, DateViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_monthly_achievement, parent, false)
        return DateViewHolder(view)
    }

    override fun onBindViewHolder(holder: DateViewHolder, position: Int) {
        val binding = holder.binding
        val item = getItem(position)
        binding.tvName.text = item.saleTypeName
        // Colour and unit are set in both branches because recycled holders keep whatever the
        // previous bind left.
        if (useItemCount) {
            binding.tvItemCount.setTextColor(ContextCompat.getColor(context, R.color.color_333))
            binding.tvUnit.setTextColor(ContextCompat.getColor(context, R.color.color_333))
            binding.tvItemCount.text = item.itemCnt.toString()
            binding.tvUnit.setText(R.string.unit_item)
        } else {
            binding.tvItemCount.setTextColor(ContextCompat.getColor(context, R.color.groupbuy_color))
            binding.tvUnit.setTextColor(ContextCompat.getColor(context, R.color.groupbuy_color))
            binding.tvItemCount.text = item.orderCnt.toString()
            binding.tvUnit.setText(R.string.unit_cnt)
        }


        // Cells in the first row have no top divider. With spanCount 3, positions 0 to 2 hide it
        // and position 3 onward show it.
        if (position < spanCount) {
            binding.lineTop.visibility = View.INVISIBLE
        } else {
            binding.lineTop.visibility = View.VISIBLE
        }
        // Cells in the last column have no right divider. With spanCount 3, positions 2, 5 and 8
        // give remainder 2 and hide it.
        if (position % spanCount == spanCount - 1) {
            binding.lineRight.visibility = View.INVISIBLE
        } else {
            binding.lineRight.visibility = View.VISIBLE
        }
    }

    /**
     * notifyDataSetChanged is needed because the flag is read only in onBindViewHolder, so each
     * visible row must rebind.
     */
    fun setUseItemCount(useItemCount: Boolean) {
        this.useItemCount = useItemCount
        notifyDataSetChanged()
    }
}
