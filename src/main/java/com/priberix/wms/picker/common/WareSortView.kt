/*
 * Turns a RecyclerView into a narrow, swipeable list of WareSort entries. Construction sizes the
 * list, installs a WareSortAdapter and attaches swipe handling. Callers then supply sorts and read
 * or change the selection through the adapter. The view registers itself as the adapter's listener
 * and relays each selection onward.
 */
package com.priberix.wms.picker.common

import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.adapter.WareSortAdapter
import com.priberix.wms.picker.adapter.WareSortListener
import com.priberix.wms.picker.adapter.touch.SwipeCallback
import com.priberix.wms.picker.batchscandetail.o2omarket.WareSort
import com.priberix.wms.picker.ktx.lazyNone
import com.priberix.wms.picker.util.DeviceUtil

class WareSortView(
    private val recyclerView: RecyclerView,
    private val wareSortListener: WareSortListener
) : WareSortListener {
    /**
     * This must stay above init. Kotlin runs initializers and init blocks in declaration order,
     * and init reads adapter, which creates the WareSortAdapter on first access.
     */
    private val mAdapter: WareSortAdapter by lazyNone {
        WareSortAdapter(
            recyclerView.context,
            this@WareSortView
        )
    }
    private val adapter: WareSortAdapter
        get() = mAdapter

    init {
        // The sort list takes a fifth of the screen width
        val sw: Int = DeviceUtil.getScreenMetrics().widthPixels
        // For example, a 1080-pixel-wide screen gives 216 pixels. The width is left unchanged if
        // this comes to 0 or the view has no layout params yet.
        val expectW: Int = sw / 5
        val lp: ViewGroup.LayoutParams? = recyclerView.getLayoutParams()
        if (expectW > 0 && lp != null) {
            lp.width = expectW
            recyclerView.setLayoutParams(lp)
        }
        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.context))
        recyclerView.setAdapter(adapter)

        // Swiping is on and dragging is off, so items can be swiped but not reordered.
        val swipeCallback = SwipeCallback(adapter).apply {
            setDragEnabled(false)
            setSwipeEnabled(true)
        }
        val itemTouchHelper = ItemTouchHelper(swipeCallback)
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    fun setSorts(sortList: List<WareSort>) {
        adapter.replaceItems(sortList)
    }

    /**
     * Falls back to WareSort.allSort() when the adapter has no selection.
     */
    val selectedSort: WareSort
        get() {
            val sort = adapter.selectedSort
            return sort ?: WareSort.allSort()
        }

    val sortList: List<WareSort>
        get() = adapter.getItems()

    /**
     * Redraws the list with the current items and selection.
     */
    fun refresh() {
        adapter.notifyDataSetChanged()
    }

    fun clearSelection() {
        adapter.clearSelection()
    }

    fun setSelectedSort(sort: WareSort?) {
        adapter.setSelectedSort(sort)
    }

    override fun onSortSelected(wareSort: WareSort) {
        wareSortListener.onSortSelected(wareSort)
    }
}
