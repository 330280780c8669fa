/*
 * Logs the picker out in one coroutine on the provider's activity, so each step is awaited in
 * order: a confirmation dialog when local pending orders exist, a stop-pick server call for a
 * valid session, then the logout request. A failure of the stop-pick call ends the flow before
 * logout is requested.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.BaseRequest
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.api.OrderApi
import com.priberix.wms.picker.api.ProxyRequest
import com.priberix.wms.picker.base.UserSession
import com.priberix.wms.picker.dao.DaoManager
import com.priberix.wms.picker.ktx.awaitDialogEvent
import com.priberix.wms.picker.ktx.launchWithContext
import com.priberix.wms.picker.ktx.showToast
import com.priberix.wms.picker.ktx.showToastInt
import com.priberix.wms.picker.network.params.CanPickParams
import com.priberix.wms.picker.rx.DialogEvent
import com.priberix.wms.picker.util.ToastUtil
import com.priberix.wms.picker.view.BaseDialog

class LogoutLogic(private val logoutView: BaseProvider) {

    fun logout() {
        val activity = logoutView.base
        activity.launchWithContext {
            val hasPendingDeliveryOrder = DaoManager.getPickerDao().getPendingOrderCount() > 0
            if (hasPendingDeliveryOrder) {
                val dialog =
                    BaseDialog.newDescDialog(R.string.logout, R.string.logout_not_pick_tips, R.string.confirm_text, R.string.logout_confirm);
                dialog.showDialogSafely(activity)
                // Only the right-hand button continues; any other dialog event returns before the
                // loading dialog is shown.
                if (dialog.awaitDialogEvent() !== DialogEvent.Click_Right) {
                    return@launchWithContext
                }
            }
            activity.showLoadingDialog()
            // An invalid session skips this block and goes straight to the logout request below.
            if (UserSession.isSessionValid()) {
                ToastUtil.showLongToastRes(R.string.logout_is_working)
                try {
                    HttpApi.requestData<Unit>(
                        ProxyRequest(
                            "priberix-fulfillment-pick-api-WorkStatusDubbo-changeWorkStatus",
                            CanPickParams.stopPick()
                        ), LogoutResultTypeToken().getType()
                    )
                    // Runs only after the stop-pick call returns without throwing.
                    UserSession.setAuthToken(false)
                } catch (e: ApiFailException) {
                    showToast(e.mBaseResult.message)
                    // Needed here because this return leaves before the finally block below, which
                    // otherwise dismisses the loading dialog.
                    activity.dismissProgressDialog()
                    return@launchWithContext
                }
            }
            try {
                HttpApi
                    .requestData<Unit>(BaseRequest("app/loginOut", null), LoginOutTypeToken().getType())
                showToastInt(R.string.logout_success)
                OrderApi.logout()
                // The activity is finished only on success; on failure it stays open with the
                // server message shown.
                activity.finish()
            } catch (e: ApiFailException) {
                showToast(e.mBaseResult.message)
            } finally {
                activity.dismissProgressDialog()
            }
        }
    }
}
