/*
 * Guides a picker through cancelling an order. A positive click on the dialog from
 * showCancelDialog loads the order from the local database and asks for an extra confirmation for
 * one production type. When the order's lack tip is 3, it then checks call records and asks the
 * user to confirm if the check returns false or fails. Each step continues through callbacks, and
 * reaching the end reports the order id with a count of 1 to the CountCallback. Any negative click
 * ends the chain silently.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.api.ProxyRequest
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.dao.DaoManager
import com.priberix.wms.picker.ktx.launchWithContext
import com.priberix.wms.picker.ktx.showApiFailMessage
import com.priberix.wms.picker.model.Order
import com.priberix.wms.picker.network.params.AppProxyParamWrapper
import com.priberix.wms.picker.util.PickerDialogs
import com.priberix.wms.picker.api.ApiFailException

private fun confirmProductionCancel(
    activity: BaseActivity,
    order: Order,
    callback: ValueCallback<Int>
) {
    val productionType = order.getProductionType()
    // Orders of production type 16 need a positive click on an extra dialog; all others go
    // straight to cancelOrder.
    if (productionType.isProductionType16()) {
        PickerDialogs.showPositionedDialogWithCallback(
            activity, R.string.order_cancel,
            R.string.tips_call_from_virtual_phone, R.string.ok_text, R.string.order_cancel,
            object : PickerDialogs.ActionCallback {
                override fun onPositive() {
                    cancelOrder(activity, order, callback)
                }

                override fun onNegative() {}
            })
    } else {
        cancelOrder(activity, order, callback)
    }
}

/**
 * 确认取消时如果是电联时取消，先查询通话记录确认是否可以应答
 */
private fun checkPhoneRecord(
    activity: BaseActivity,
    order: Order,
    callback: VoidCallback
) {
    // Any lack tip other than 3 skips the call-record check and continues at once.
    if (order.getLackTip() != 3) {
        callback.invoke()
        return
    }
    activity.launchWithContext {
        activity.showLoadingDialog()
        val hasCallRecords: Boolean = try {
            HttpApi.requestData<Boolean>(
                ProxyRequest(
                    "priberix-fulfillment-pick-api-CallRecordServiceDubbo-checkOrderHasEnoughCallRecords",
                    AppProxyParamWrapper.wrap(order.orderId, "orderId")
                ), PhoneRecordTypeToken().getType()
            )
        } catch (e: ApiFailException) {
            showApiFailMessage(e)
            // A failed request counts as no call records, so the user still gets the confirmation
            // dialog after the error message.
            false
        } finally {
            activity.dismissProgressDialog()
        }
        if (!hasCallRecords) {
            showConfirmDialog(activity, callback)
        } else {
            callback.invoke()
        }
    }
}

private fun showConfirmDialog(
    activity: BaseActivity,
    callback: VoidCallback
) {
    PickerDialogs.showPositionedDialogWithCallback(activity, R.string.order_tips_title,
        R.string.sure_not_connect, R.string.confirm_text, R.string.cancel_text,
        object : PickerDialogs.ActionCallback {
            override fun onPositive() {
                callback.invoke()
            }

            override fun onNegative() {}
        })
}

fun cancelOrder(
    activity: BaseActivity,
    order: Order,
    listener: ValueCallback<Int>
) {
    checkPhoneRecord(activity, order, object : VoidCallback {
        override operator fun invoke() {
            // The count passed on is always 1 in this chain.
            listener.invoke(1)
        }
    })
}

/**
 * Entry point: shows the cancel dialog and attaches a callback that starts the chain only on the
 * positive button.
 */
fun showCancelDialog(
    activity: BaseActivity,
    orderId: Long,
    view: CountCallback
) {
    PickerDialogs.showPositionedDialogWithCallback(
        activity,
        R.string.order_cancel,
        R.string.order_cancel_title,
        R.string.ok_text,
        R.string.cancel_text,
        OrderCancelDialogCallback(orderId, activity, view)
    )
}

private class OrderCancelDialogCallback(
    private val orderId: Long,
    private val activity: BaseActivity,
    private val view: CountCallback
) :
    PickerDialogs.ActionCallback {

    override fun onPositive() {
        // The order is read by id only when the user confirms, not when the dialog is built.
        val order = DaoManager.getOrderDao().getOrderById(orderId)
        confirmProductionCancel(
            activity,
            order,
            object : ValueCallback<Int> {
                override operator fun invoke(cancelNum: Int) {
                    view.onResult(orderId, cancelNum)
                }
            })
    }

    override fun onNegative() {}
}
