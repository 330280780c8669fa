/*
 * Wraps a full-width drop-down PopupWindow around an inflated RecyclerView; callers fill
 * recyclerView themselves, then call show with an anchor view and dismiss3 to close it.
 */
package com.priberix.wms.picker.popup

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.R

class CommonRecyclerViewPopup(val context: Context) {
    /**
     * Inflated with no parent, so the layout params come from the PopupWindow built below.
     */
    private val contentView = LayoutInflater.from(context).inflate(R.layout.pop_common_recyclerview, null)
    val recyclerView = contentView.findViewById(R.id.recycler_view) as RecyclerView

    /**
     * The window is built on first use, after the content view has already been inflated.
     */
    private val popupWindow by lazy {
        PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            animationStyle = R.style.PopupRightAnimation
            isFocusable = true
            isOutsideTouchable = true
            // A fully transparent background gives the window a drawable while leaving only the
            // inflated layout visible.
            setBackgroundDrawable(ColorDrawable(0x00000000))
        }
    }

    private var dismissCallback: DismissCallback? = null
    fun setOnDismissListener2(dismissListener: PopupWindow.OnDismissListener) {
        popupWindow.setOnDismissListener(dismissListener)
    }

    fun setDismissCallback(callback: DismissCallback?) {
        dismissCallback = callback
    }

    fun show(anchor: View) {
        popupWindow.showAsDropDown(anchor)
        dismissCallback?.onDismiss()
    }

    fun dismiss3() {
        popupWindow.dismiss()
    }
}
