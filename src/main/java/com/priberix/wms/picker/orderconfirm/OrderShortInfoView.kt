/*
 * Shows a compact summary of one order: its number, an intercept marker, the phone, and an
 * optional shortage tip. Tapping the show-more view drops a popup below this layout with the name
 * and the expected production time. The popup's content views are inflated in the constructor, so
 * bindOrder fills both the inline fields and the popup's fields. The PopupWindow itself is only
 * built on the first tap. Opening the popup hides the divider and turns the arrow to 180°, and
 * dismissing it restores both.
 */
package com.priberix.wms.picker.orderconfirm

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.priberix.wms.picker.R
import com.priberix.wms.picker.ktx.lazyNone
import com.priberix.wms.picker.model.Order
import com.priberix.wms.picker.util.DebugLogUtil
import com.priberix.wms.picker.view.HiddenNumView

/**
 * 订单简要信息，点击后弹出窗口
 */
class OrderShortInfoView : RelativeLayout {

    companion object {

        /**
         * Forwards a tap on the show-more view to the owner's private showPopup through the
         * companion function, because the listener holds its owner explicitly rather than being an
         * inner class.
         */
        private class ShowPopupClickListener(private val owner: OrderShortInfoView) : View.OnClickListener {
            override fun onClick(v: View) {
                onPopupClick(owner)
            }
        }

        private fun onPopupClick(view: OrderShortInfoView) {
            view.showPopup()
        }

        /**
         * Undoes what showPopup changed: the divider comes back and the arrow turns back to 0°
         * over 250 ms. It runs on every dismissal, including a tap outside the popup.
         */
        private class PopupDismissListener(private val owner: OrderShortInfoView) : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                owner.lineView.visibility = View.VISIBLE
                owner.arrowView.animate()
                        .setDuration(250)
                        .rotation(0F)
                        .setInterpolator(DecelerateInterpolator())
                        .start()
            }
        }

    }

    private val orderNumText: TextView
    private val interceptView: View
    private val phoneView: HiddenNumView
    private val arrowView: View
    private val lackTipsView: TextView
    private val lineView: View

    private val popupView: View
    private val peopleView: HiddenNumView
    private val timeView: TextView

    /**
     * lazyNone builds the window on first access, which happens in showPopup, so an order that is
     * bound but never expanded creates no PopupWindow.
     */
    private val mPopupWindow: PopupWindow by lazyNone {
        PopupWindow(popupView,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
                .apply {
                    animationStyle = R.style.drop_animation
                    // Together with outside-touch handling and a background drawable, focus lets a
                    // tap outside or the back key close the popup. ColorDrawable(0) keeps that
                    // background transparent.
                    isFocusable = true
                    isOutsideTouchable = true
                    setBackgroundDrawable(ColorDrawable(0))
                    setOnDismissListener(PopupDismissListener(this@OrderShortInfoView))
                }
    }

    /**
     * All three constructors repeat the same inflation and lookups, so any change to one must be
     * copied to the other two.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.activity_order_confirm_order_short_info, this)

        orderNumText = findViewById(R.id.tv_order_num)
        interceptView = findViewById(R.id.img_intercept)
        phoneView = findViewById(R.id.detail_phone_txt)
        arrowView = findViewById(R.id.iv_arrow)
        findViewById<View>(R.id.order_show_more).setOnClickListener(ShowPopupClickListener(this))
        lackTipsView = findViewById(R.id.tv_lack_tips)
        lineView = findViewById(R.id.view_line)

        // The popup content is inflated with a null parent because it becomes the PopupWindow's
        // content view, not a child of this layout.
        popupView = View.inflate(this.context, R.layout.layout_order_short_info_popup, null)
        peopleView = popupView.findViewById(R.id.caculate_people_txt)
        timeView = popupView.findViewById(R.id.caculate_time_txt)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.activity_order_confirm_order_short_info, this)

        orderNumText = findViewById(R.id.tv_order_num)
        interceptView = findViewById(R.id.img_intercept)
        phoneView = findViewById(R.id.detail_phone_txt)
        arrowView = findViewById(R.id.iv_arrow)
        findViewById<View>(R.id.order_show_more).setOnClickListener(ShowPopupClickListener(this))
        lackTipsView = findViewById(R.id.tv_lack_tips)
        lineView = findViewById(R.id.view_line)

        popupView = View.inflate(this.context, R.layout.layout_order_short_info_popup, null)
        peopleView = popupView.findViewById(R.id.caculate_people_txt)
        timeView = popupView.findViewById(R.id.caculate_time_txt)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(this.context).inflate(R.layout.activity_order_confirm_order_short_info, this)

        orderNumText = findViewById(R.id.tv_order_num)
        interceptView = findViewById(R.id.img_intercept)
        phoneView = findViewById(R.id.detail_phone_txt)
        arrowView = findViewById(R.id.iv_arrow)
        findViewById<View>(R.id.order_show_more).setOnClickListener(ShowPopupClickListener(this))
        lackTipsView = findViewById(R.id.tv_lack_tips)
        lineView = findViewById(R.id.view_line)

        popupView = View.inflate(this.context, R.layout.layout_order_short_info_popup, null)
        peopleView = popupView.findViewById(R.id.caculate_people_txt)
        timeView = popupView.findViewById(R.id.caculate_time_txt)
    }

    /**
     * A null order returns early and leaves whatever was bound before still on screen.
     */
    fun bindOrder(order: Order?) {
        if (order == null) {
            return
        }
        // The absolute value is used for display and for the long-press listener, so an id of -123
        // is shown as 123.
        orderNumText.text = context.getString(R.string.order_info_no, Math.abs(order.orderId).toString())
        orderNumText.setOnLongClickListener(DebugLogUtil.OrderLongClickListener(Math.abs(order.orderId)))
        // The intercept marker appears only when blockCode is exactly 1. Any other value hides it.
        if (1 == order.blockCode) {
            interceptView.visibility = View.VISIBLE
        } else {
            interceptView.visibility = View.GONE
        }
        phoneView.setData(order, HiddenNumView.ShowType.ShowPhoneOnly)
        val lackedTips = order.lackTipStr
        // A null or empty tip hides the row entirely, and a non-empty tip is wrapped in the
        // formatted string.
        if (lackedTips.isNullOrEmpty()) {
            lackTipsView.visibility = View.GONE
        } else {
            lackTipsView.visibility = View.VISIBLE
            lackTipsView.text = context.getString(R.string.order_lacked_tips_info, lackedTips)
        }

        // These popup fields are filled now even while the popup is closed, so they are current
        // whenever it opens.
        peopleView.setData(order, HiddenNumView.ShowType.ShowNameOnly)
        timeView.text = order.expectedProductionTime

    }

    private fun showPopup() {
        // The divider is hidden while the popup hangs directly under this view at offset 0,0.
        lineView.visibility = View.INVISIBLE
        mPopupWindow.showAsDropDown(this@OrderShortInfoView, 0, 0)

        // The arrow only turns if the window really opened, so a failed show leaves it matching
        // the closed state.
        if (mPopupWindow.isShowing) {
            arrowView.animate()
                    .setDuration(250)
                    .rotation(180F)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
        }
    }
}
