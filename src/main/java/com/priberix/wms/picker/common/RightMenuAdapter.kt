/*
 * Single-choice dialog that swaps in a dropdown layout and adds a menu button whose clicks call
 * rightMenuListener.
 */
package com.priberix.wms.picker.common

import android.content.Context
import android.view.View
import com.priberix.wms.picker.R

class RightMenuAdapter<T : Nameable>(
        context: Context,
        maxItems: Int,
        onSelected: SelectListener<T>,
        private val rightMenuListener: () -> Unit
    ) : SingleChoiceDialog<T>(context, maxItems, onSelected) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_dropdown_list
    }

    override fun bindContentView(contentView: View) {
        // The parent binding runs first so the list is set up. The dropdown layout must also
        // contain btn_menu, or setOnClickListener is called on null and throws.
        super.bindContentView(contentView)

        contentView.findViewById<View>(R.id.btn_menu).setOnClickListener {
            rightMenuListener()
        }
    }
}
