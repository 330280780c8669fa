/*
 * Shows baskets (WareSort) with one selected entry and drag reordering. The selected entry,
 * matched by equals, is drawn in white on the selected colour. Other entries use the normal
 * background and get a warning or normal text colour based on sortState. Taps only go to
 * WareSortListener; the selection changes only through setSelectedSort or clearSelection. Drag
 * moves swap items in the backing list, and any move to or from position 0 is refused, so the
 * first entry stays in place.
 */
package com.priberix.wms.picker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.priberix.wms.picker.R
import com.priberix.wms.picker.adapter.touch.ItemTouchListener
import com.priberix.wms.picker.batchscandetail.o2omarket.WareSort
import java.util.Collections

/**
 * 商品筐分组显示，并支持拖拽排序
 *
 */
class WareSortAdapter(context: Context, private val listener: WareSortListener) :
    BaseListAdapter2<WareSort, WareSortViewHolder>(context), ItemTouchListener {

    /**
     * The getter is renamed on the JVM so it does not clash with the explicit getSelectedSort().
     * Outside code writes through setSelectedSort, which also redraws.
     */
    @get:JvmName("currentSelectedSort")
    var selectedSort: WareSort? = null
        private set

    fun getSelectedSort(): WareSort? {
        return selectedSort
    }

    /**
     * Redraws the whole list, because both the old and the new selected rows change colour.
     */
    fun setSelectedSort(selectedSort: WareSort?) {
        this.selectedSort = selectedSort
        notifyDataSetChanged()
    }

    fun clearSelection() {
        setSelectedSort(null)
    }

    override fun onBindViewHolder(holder: WareSortViewHolder, position: Int) {
        val item = getItem(position)
        val view = holder.sortNameView
        // A null sortName shows a fixed error text instead of a blank row.
        view.text = item.sortName ?: "[Name Error!]"
        // Compared by equals, so an equal but distinct WareSort counts as selected.
        if (item == selectedSort) {
            view.setTextColor(ContextCompat.getColor(context, R.color.white))
            holder.container.setBackgroundResource(R.color.item_selected)
            view.setBackgroundResource(R.color.item_selected)

        } else {
            holder.container.setBackgroundResource(R.color.item_normal)
            view.setBackgroundResource(R.color.item_normal)
            // Only unselected rows get the state colour: sortState 2 or 3 shows text_warning, and
            // anything else shows text_normal.
            when (item.sortState) {
                2, 3 -> view.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.text_warning
                    )
                )
                else -> view.setTextColor(ContextCompat.getColor(context, R.color.text_normal))
            }
        }
        // The finished marker never shows at position 0, even for a completed entry. INVISIBLE
        // keeps its space, so row widths stay the same.
        if (item.isStateCompleted && position > 0) {
            holder.finishView.visibility = View.VISIBLE
        } else {
            holder.finishView.visibility = View.INVISIBLE
        }
        // Set again on every bind so the click reports the item now at this position.
        view.setOnClickListener { listener.onSortSelected(item) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WareSortViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_batch_sort, parent, false)
        return WareSortViewHolder(v)
    }

    /**
     * Returning false refuses the move. For example, dragging from 3 to 0 returns false and the
     * list is unchanged, while dragging from 3 to 2 swaps them.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        if (toPosition == 0 || fromPosition == 0) return false // 不能拖动到顶部位置
        Collections.swap(getMutableItems(), fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    /**
     * Swiping does nothing.
     */
    override fun onItemSwiped(position: Int) {}
}
