/*
 * Loads time filter options from a server call and shows them in a grid popup, with the saved
 * option preselected.
 */
package com.priberix.wms.picker.popup

import android.view.View
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.BaseAppProxyParam
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.api.ProxyRequest
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.base.UserSession
import com.priberix.wms.picker.common.CommonGridPopup
import com.priberix.wms.picker.common.DialogCallback
import com.priberix.wms.picker.ktx.TypeToken2
import com.priberix.wms.picker.ktx.launchWithContext
import com.priberix.wms.picker.model.PickedTimeBean1
import com.priberix.wms.picker.model.PickedTimeBean2
import com.priberix.wms.picker.util.ToastUtil
import kotlin.LazyThreadSafetyMode

/**
 * 时间筛选
 */
class HPTimeChoosePopup(
        val activity: BaseActivity,
        private val listener: DialogCallback<PickedTimeBean1>?) {

    /**
     * Unsynchronized lazy: the grid popup is built on first access and must only be touched from
     * one thread.
     */
    private val popup by lazy(LazyThreadSafetyMode.NONE) {
        CommonGridPopup<PickedTimeBean1>(activity, listener)
    }

    /**
     * Runs the request in a coroutine tied to the activity; on ApiFailException it shows the
     * server message as a toast and onDone is not called.
     */
    fun prefetch(onDone: (() -> Unit)? = null) {
        activity.launchWithContext {
            try {
                val proxyParam = BaseAppProxyParam()
                val request = ProxyRequest("priberix-fulfillment-pick-api-TaskStatisticsDubbo-timeOption", proxyParam)
                val typeToken = object : TypeToken2<PickedTimeBean2>() {}
                val pickedTimeBean2 = HttpApi.requestData<PickedTimeBean2>(request, typeToken.type)

                // 选中
                val accountName = UserSession.getPickedTimeOption()
                // Preselects the first option whose id, as text, equals the saved time option; null
                // when none match or option is null.
                val selectedItem = pickedTimeBean2.option?.firstOrNull {
                    it.id.toString() == accountName
                }
                // The selection is passed before the items are set; it may be null when nothing
                // matches.
                popup.selectItem(selectedItem)

                popup.setItems(pickedTimeBean2.option)
                // onDone runs only after the items are in place, which lets show display a filled
                // popup.
                onDone?.invoke()
            } catch (e: ApiFailException) {
                ToastUtil.showShortToast(e.mBaseResult.message)
            }
        }
    }

    /**
     * Already loaded items are reused; otherwise the popup opens only once a fetch succeeds, so a
     * failed request leaves it closed.
     */
    fun show(anchor: View) {
        if (popup.hasItems()) {
            popup.show(anchor)
        } else {
            prefetch {
                popup.show(anchor)
            }
        }
    }
}
