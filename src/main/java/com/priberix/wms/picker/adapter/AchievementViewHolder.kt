/*
 * Holds the view binding for one daily achievement cell, created once from the row view.
 */
package com.priberix.wms.picker.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.databinding.ItemDailyAchievementBinding

class AchievementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: ItemDailyAchievementBinding = ItemDailyAchievementBinding.bind(itemView)
}
