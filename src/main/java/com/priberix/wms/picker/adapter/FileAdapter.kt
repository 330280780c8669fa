/*
 * Shows File entries as square preview tiles of itemSize pixels. While there are fewer files than
 * minItemCount, one add tile is appended at the end. Preview tiles get ImagePreviewHolder and the
 * add tile gets AddImageViewHolder. Both holders receive the same ImagePathListener.
 */
package com.priberix.wms.picker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.R
import java.io.File

class FileAdapter constructor(
    context: Context,
    private val itemSize: Int,
    private val minItemCount: Int,
    private val mListener: ImagePathListener
) : BaseListAdapter2<File, RecyclerView.ViewHolder>(context) {

    /**
     * Example: with minItemCount 3 and 2 files the count is 3, and position 2 is the add tile;
     * with 3 files the count is 3 and there is no add tile.
     */
    override fun getItemCount(): Int {
        return if (super.getItemCount() >= minItemCount) super.getItemCount()
        else super.getItemCount() + 1
    }

    // 1: 图片预览, 2: 添加图片
    override fun getItemViewType(position: Int): Int {
        // Any position at or past the file count is the add tile.
        return if (position < super.getItemCount()) 1
        else 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The add tile has no data, so only preview holders are bound.
        if (holder is ImagePreviewHolder) {
            holder.bindImage(getItem(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val itemView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.item_image_preview, parent, false)
                // Replaces the inflated layout params with a fixed square of itemSize by itemSize.
                itemView.layoutParams = ViewGroup.LayoutParams(itemSize, itemSize)
                ImagePreviewHolder(itemView, mListener)
            }
            2 -> {
                val itemView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.item_image_add, parent, false)
                itemView.layoutParams = ViewGroup.LayoutParams(itemSize, itemSize)
                AddImageViewHolder(itemView, mListener)
            }
            else -> throw IllegalStateException("Unknown viewType:$viewType")
        }
    }
}
