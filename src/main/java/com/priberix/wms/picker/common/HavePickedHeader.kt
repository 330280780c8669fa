/*
 * A header view that shows the chosen picking time option and the SKU and order totals already
 * picked for it. The constructor inflates the layout, caches the child views and resets both
 * counts to zero. showTimePopup must run before a tap on the arrow can open the time chooser.
 * Choosing a different option saves it in the global config and notifies listener.
 * updateStatistics posts a request through one shared throttle queue, and matching results go back
 * through updateCounts, which also broadcasts the order total.
 */
package com.priberix.wms.picker.common

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.api.ProxyRequest
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.base.UserSession
import com.priberix.wms.picker.ktx.TimerThrottleQueue
import com.priberix.wms.picker.manager.ConfigRegistry
import com.priberix.wms.picker.model.PickedTimeBean1
import com.priberix.wms.picker.model.TaskSkuCount2
import com.priberix.wms.picker.network.params.AppProxyParamWrapper
import com.priberix.wms.picker.network.params.HavePickedCountParams
import com.priberix.wms.picker.popup.HPTimeChoosePopup
import com.priberix.wms.picker.util.LogUtil

class HavePickedHeader : FrameLayout, View.OnClickListener {
    var listener: PickedTimeListener? = null
    private lateinit var timeText: TextView
    private lateinit var timeImage: View
    private lateinit var skuCountText: TextView
    private lateinit var orderCountText: TextView
    /**
     * Created on the first showTimePopup call with a non-null activity and reused from then on.
     */
    private var timePopup: HPTimeChoosePopup? = null

    /**
     * Created on the first updateStatistics call with a non-null activity, so the first activity
     * and the 4000 value stay bound to it for later calls.
     */
    private var throttleQueue: TimerThrottleQueue? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.have_picked_header, this)
        timeText = findViewById(R.id.pick_daytime_txt)
        timeImage = findViewById(R.id.pick_daytime_img)
        skuCountText = findViewById(R.id.hp_sku_count)
        orderCountText = findViewById(R.id.hp_order_count)
        findViewById<View>(R.id.pop_arrow).setOnClickListener(this)

        initDefaults()
    }

    private fun initDefaults() {
        // Restores the label last saved by onSelected, so the header shows the earlier choice
        // before any new selection.
        timeText.text = ConfigRegistry.getGlobalConfig().getLastTimeOptionDesc()

        updateCounts(null)
    }

    private fun sendOrderPickedBroadcast(orderCount: Int) {
        // The task total is sent under the ORDER_PICKED_COUNT extra to any registered receiver.
        val intent = Intent("com.priberix.wms.picker.TASK_PICKED_COUNT_UPDATE_ACTION")
        intent.putExtra("ORDER_PICKED_COUNT", orderCount)
        context.sendBroadcast(intent)
    }

    /**
     * A null bean resets both labels to 0 without broadcasting, so only real results are announced
     * outside this view.
     */
    private fun updateCounts(countBean: TaskSkuCount2?) {
        if (countBean != null) {
            skuCountText.text = context.getString(R.string.bmli_have_sku_pick, countBean.skuSum.toString())
            orderCountText.text = context.getString(R.string.bmli_have_order_pick, countBean.taskSum.toString())

            sendOrderPickedBroadcast(countBean.taskSum)
        } else {
            skuCountText.text = context.getString(R.string.bmli_have_sku_pick, 0.toString())
            orderCountText.text = context.getString(R.string.bmli_have_order_pick, 0.toString())
        }
    }

    fun showTimePopup(activity: BaseActivity?) {
        // Later calls with another activity keep the first popup, and only prefetch is repeated.
        if (timePopup == null && activity != null) {
            timePopup = HPTimeChoosePopup(activity, object : DialogCallback<PickedTimeBean1> {
                override fun onConfirm() {
                    // Turns the arrow to 180 degrees while the chooser is open, and onDismiss
                    // turns it back to 0.
                    timeImage.animate().setDuration(500).rotation(180f)
                            .setInterpolator(DecelerateInterpolator()).start()
                }

                override fun onSelected(wrapper: PickedTimeBean1) {
                    // Picking the label already shown does nothing, so the config is not rewritten
                    // and the listener is not called.
                    if (!TextUtils.equals(wrapper.name, timeText.text)) {
                        // update header
                        timeText.text = wrapper.name
                        // save to UserSession
                        ConfigRegistry.getGlobalConfig().setLastTimeOptionDesc(wrapper.name)

                        listener?.onPickedTimeChanged(wrapper)
                    }
                }

                override fun onDismiss() {
                    timeImage.animate().setDuration(500).rotation(0f)
                            .setInterpolator(DecelerateInterpolator()).start()
                }
            })
        }
        timePopup?.prefetch()
    }

    fun updateStatistics(activity: BaseActivity?, accountName: String?) {
        if (activity != null) {
            if (throttleQueue == null) {
                throttleQueue = TimerThrottleQueue(activity, 4000)
            }

            throttleQueue?.post {
                // A null accountName falls back to the option stored in UserSession.
                var name = accountName
                if (name == null) {
                    name = UserSession.getPickedTimeOption()
                }

                // query sku count and order count
                val params = HavePickedCountParams(name)
                val proxy = AppProxyParamWrapper.train(params)
                try {
                    val request = ProxyRequest("priberix-fulfillment-pick-api-TaskStatisticsDubbo-getCompleteStatistics", proxy)
                    val countBean: TaskSkuCount2? = HttpApi.requestData(request, TaskSkuCountType().getType())
                    // Replies that do not match are dropped. If the request was for option A but
                    // the reply's option is B, or the reply is null, the counters stay unchanged.
                    val counterName = if (countBean != null && countBean.option != null) countBean.option?.toString() else null
                    if (counterName == name) {
                        // request succ, update counter
                        updateCounts(countBean)
                    }
                } catch (e: ApiFailException) {
                    // Only ApiFailException is caught here; the failure is logged and the previous
                    // counts stay on screen.
                    LogUtil.error("HavePickFragment", e.mBaseResult.message)
                }
            }
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.pop_arrow) {
            // Does nothing until showTimePopup has created the popup.
            timePopup?.show(this)
        }
    }
}
