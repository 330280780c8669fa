/*
 * Shows choices in a three-column grid popup, and tapping an item dismisses the popup and then
 * reports the item to the optional listener. The popup is built lazily on first use, its dismissal
 * is forwarded as onDismiss, and show calls onConfirm right after displaying it.
 */
package com.priberix.wms.picker.common

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.popup.CommonRecyclerViewPopup

class CommonGridPopup<T : NamedChoice>(
        val activity: BaseActivity,
        private val listener: DialogCallback<T>?
) {

    private val adapter = TitleAdapter<T>(activity) {
        popup.dismiss3()
        listener?.onSelected(it)
    }

    /**
     * Lazy, so the adapter field above is already initialized when the popup attaches it.
     */
    private val popup: CommonRecyclerViewPopup by lazy {
        CommonRecyclerViewPopup(activity).apply {
            recyclerView.layoutManager = GridLayoutManager(context, 3)
            recyclerView.adapter = adapter
            setOnDismissListener2 {
                listener?.onDismiss()
            }
        }
    }

    fun hasItems(): Boolean = adapter.itemCount > 0

    fun setItems(list: List<T>?) {
        adapter.replaceItems(list)
    }

    fun selectItem(item: T?) {
        adapter.selectedItem = item
    }

    fun show(anchor: View) {
        popup.show(anchor)
        listener?.onConfirm()
    }
}
