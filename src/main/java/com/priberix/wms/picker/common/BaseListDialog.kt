/*
 * Bottom-sheet dialog that shows a titled, scrollable list of T with a cancel button. Subclasses
 * supply the adapter and may override the three view ids. bindContentView wires the views once the
 * layout is inflated. After that, addItem and setItems change the data and re-size the list
 * through RecyclerUtils.setListHeight.
 */
package com.priberix.wms.picker.common

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.R
import com.priberix.wms.picker.adapter.BaseListAdapter2

/**
 * maxItems goes to setListHeight as a minimum height in dp, not as an item count. With 3 rows the
 * list is max(min(200, 150), 100) = 150 dp tall; with 1 row it is max(50, 100) = 100 dp.
 */
abstract class BaseListDialog<T>(
    context: Context,
    private val title: String? = null,
    private val maxItems: Int = 100
) : BaseBottomDialog(context) {

    /**
     * Stays null until bindContentView runs, so resizing before then does nothing.
     */
    private var recyclerView: RecyclerView? = null
    private var titleView: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_simple_list
    }

    override fun bindContentView(contentView: View) {
        titleView = contentView.findViewById(getTitleViewId())
        // A null title keeps whatever text the layout already has.
        if (title != null) {
            titleView?.text = title
        }

        recyclerView = contentView.findViewById(getRecyclerViewId())
        recyclerView?.adapter = createAdapter()
        recyclerView?.layoutManager = LinearLayoutManager(context)
        RecyclerUtils.setListHeight(recyclerView, maxItems)

        contentView.findViewById<View>(getCancelButtonId()).setOnClickListener {
            dismiss2()
        }
    }

    open fun getTitleViewId() = R.id.tv_title

    open fun getRecyclerViewId() = R.id.dialog_rv

    open fun getCancelButtonId() = R.id.dialog_cancel

    abstract fun createAdapter(): BaseListAdapter2<T, *>

    /**
     * Passes the item to the adapter returned by createAdapter, then re-measures using the adapter
     * attached to recyclerView.
     */
    fun addItem(item: T, notify: Boolean) {
        createAdapter().addItem(item, notify)
        RecyclerUtils.setListHeight(recyclerView, maxItems)
    }

    fun setItems(items: List<T>) {
        createAdapter().replaceItems(items)
        RecyclerUtils.setListHeight(recyclerView, maxItems)
    }

    fun getItems(): List<T> {
        return createAdapter().itemList
    }

    fun hasItems(): Boolean {
        return getItems().isNotEmpty()
    }

    fun setTitle(title: String?) {
        titleView?.text = title
    }
}
