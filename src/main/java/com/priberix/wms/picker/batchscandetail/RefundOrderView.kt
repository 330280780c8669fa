/*
 * Shows one order's blocking refund wares as a header row attached into a given container, with a
 * popup list of RefundWare rows. The header binding is inflated once and reused, so each showOrder
 * call replaces the current order and items. hideOrder removes the header only when it belongs to
 * the same order. Tapping the header reopens the popup, and the popup's dismiss hooks animate the
 * arrow.
 */
package com.priberix.wms.picker.batchscandetail

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import com.priberix.wms.picker.R
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.databinding.RefundOrderBinding
import com.priberix.wms.picker.ktx.attachTo
import com.priberix.wms.picker.ktx.removeSelf
import com.priberix.wms.picker.model.Order
import com.priberix.wms.picker.popup.CommonRecyclerViewPopup
import com.priberix.wms.picker.popup.DismissCallback

class RefundOrderView(
    private val activity: BaseActivity,
    private val listener: (RefundWare) -> Unit,
) {

    private val binding = RefundOrderBinding.inflate(LayoutInflater.from(activity))
    private var order: Order? = null

    /**
     * Built on first show; over 300 ms one hook turns the arrow to 180 degrees and the other turns
     * it back to 0.
     */
    private val popup by lazy {
        CommonRecyclerViewPopup(activity).apply {
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter
            this.setDismissCallback(object : DismissCallback {
                override fun onDismiss() {
                    binding.arrow.animate().setDuration(300)
                        .rotation(180f).setInterpolator(DecelerateInterpolator()).start()
                }
            })
            this.setOnDismissListener2 {
                binding.arrow.animate().setDuration(300)
                    .rotation(0f).setInterpolator(DecelerateInterpolator()).start()
            }
        }
    }

    private val adapter by lazy { RefundWareAdapter(activity, listener) }

    fun hideOrder(order: Order) {
        // Compares by orderId, so a hide for a different order leaves the current panel in place.
        if (this.order?.orderId == order.orderId) {
            binding.root.removeSelf()
        }
    }

    fun showOrder(container: ViewGroup, order: Order, wareList: List<RefundWare>) {
        this.order = order
        binding.root.attachTo(container)
        binding.tvOrder.text =
            activity.getString(R.string.sheet_num_with_param, order.orderId.toString())
        // Set again on every show; it only reopens the same popup.
        binding.root.setOnClickListener { popup.show(binding.root) }
        // Items are replaced before the popup opens, so the list matches this order.
        adapter.replaceItems(wareList)
        popup.show(binding.root)
    }
}
