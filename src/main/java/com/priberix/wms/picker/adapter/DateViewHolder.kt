/*
 * Holds a row view for the monthly achievement grid and binds its layout once, so onBindViewHolder
 * reuses the binding.
 */
package com.priberix.wms.picker.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.databinding.ItemMonthlyAchievementBinding

class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding = ItemMonthlyAchievementBinding.bind(itemView)
}
