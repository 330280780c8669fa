/*
 * Shows a titled list dialog backed by a MultiChoiceAdapter, using the same layout as the
 * single-choice dialog. When the confirm button is tapped, the dialog is dismissed first and the
 * listener then receives the adapter's items2 list.
 */
package com.priberix.wms.picker.common

import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.priberix.wms.picker.R
import com.priberix.wms.picker.adapter.BaseListAdapter2

open class MultiChoiceDialog<T : Nameable>(
    context: Context,
    @StringRes titleRes: Int,
    val listener: ListCallback<T>
) : BaseListDialog<T>(context, context.getString(titleRes)) {
    private val adapter = MultiChoiceAdapter<T>(context)

    override fun getLayoutId(): Int = R.layout.wms_base_dialog_single_choice_list

    override fun bindContentView(contentView: View) {
        super.bindContentView(contentView)
        contentView.findViewById<View>(getConfirmButtonId()).setOnClickListener {
            dismiss2()
            listener.onChanged(adapter.items2)
        }
    }

    override fun createAdapter(): BaseListAdapter2<T, *> = adapter

    /**
     * This is open so that a subclass using another layout can name its own confirm button, which
     * bindContentView looks up by this id.
     */
    @IdRes
    open fun getConfirmButtonId(): Int = R.id.confirm_button
}
