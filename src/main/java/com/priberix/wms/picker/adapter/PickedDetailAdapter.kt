/*
 * Lays out picked-item totals per sale type as a grid of cells, showing the name, item count and
 * order count. Divider lines are shown or hidden by position, so cells in the first row have no
 * top line and cells in the last column have no right line.
 */
package com.priberix.wms.picker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.priberix.wms.picker.R
import com.priberix.wms.picker.model.PickedInfoByDate

/**
 * 已拣货信息列表
 */
class PickedDetailAdapter(context: Context,private val spanCount:Int) :
    BaseListAdapter2<PickedInfoByDate.Detail, AchievementViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AchievementViewHolder {
        return AchievementViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_daily_achievement, parent, false)
        )
    }

    override fun onBindViewHolder(holder: AchievementViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.tvName.text = item.saleTypeName
        holder.binding.tvItemCount.text = item.itemCnt.toString()
        holder.binding.tvOrderCount.text = item.orderCnt.toString()
        // Positions below spanCount form the first row. INVISIBLE hides the line but keeps its
        // space, so the cells stay aligned.
        if(position < spanCount){
            holder.binding.lineTop.visibility = View.INVISIBLE
        }else{
            holder.binding.lineTop.visibility = View.VISIBLE
        }
        // This matches the last column. For example, with spanCount 3, positions 2, 5 and 8 hide
        // their right line.
        if(position % spanCount == (spanCount -1)){
            holder.binding.lineRight.visibility = View.INVISIBLE
        }else{
            holder.binding.lineRight.visibility = View.VISIBLE
        }

    }
}
