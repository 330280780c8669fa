/*
 * Shows a titled single-choice list dialog backed by a SingleChoiceAdapter. Callers may preselect
 * an item, and setItems2 fills the list and displays the dialog in one call. Tapping confirm
 * dismisses the dialog, then passes the adapter's selectedItem to the listener. Because
 * setSelectedItem accepts null, that value can be null.
 */
package com.priberix.wms.picker.common

import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.priberix.wms.picker.R
import com.priberix.wms.picker.adapter.BaseListAdapter2

open class SingleChoiceDialog<T : Nameable>(
    context: Context,
    @StringRes titleRes: Int,
    val listener: SelectListener<T>
) : BaseListDialog<T>(context, context.getString(titleRes)) {
    private val adapter = SingleChoiceAdapter<T>(context)

    override fun getLayoutId(): Int = R.layout.wms_base_dialog_single_choice_list

    override fun bindContentView(contentView: View) {
        super.bindContentView(contentView)
        contentView.findViewById<View>(getConfirmButtonId()).setOnClickListener {
            dismiss2()
            listener.onSelect(adapter.selectedItem)
        }
    }

    override fun createAdapter(): BaseListAdapter2<T, *> = adapter

    fun setSelectedItem(item: T?) {
        adapter.selectedItem = item
    }

    fun setItems2(list: List<T>) {
        setItems(list)
        show2()
    }

    /**
     * This is open so that subclasses with another layout can supply their own confirm button id.
     */
    @IdRes
    open fun getConfirmButtonId(): Int = R.id.confirm_button
}
