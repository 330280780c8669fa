/*
 * Changes a picker's work status on the server and, once that succeeds, switches smart order
 * assignment to match. For the value "201" it first fetches the configuration and stores it, and
 * only then asks for the status change. If the status change fails, handleApiFailure shows a
 * dialog for codes 1111 and 1112 and waits for the user's choice; code 1113 opens a notice dialog
 * instead. changeSmartAssignStatus runs only after a successful status change, and it asks the
 * user whether to retry if it fails. Results go back to the caller through the optional
 * ScanCallback.
 */
package com.priberix.wms.picker.ktx

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.priberix.wms.picker.PickerContext
import com.priberix.wms.picker.POSPreScan.ConfigInfo
import com.priberix.wms.picker.POSPreScan.ConfigUtil
import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.api.ProxyRequest
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.base.DPApplication
import com.priberix.wms.picker.dialog.MessageDialog
import com.priberix.wms.picker.network.params.AppProxyParamWrapper
import com.priberix.wms.picker.network.params.CanPickParams
import com.priberix.wms.picker.network.params.SupportTaskParams
import com.priberix.wms.picker.network.params.UpdateAllotOrderParams
import com.priberix.wms.picker.rx.DialogEvent
import com.priberix.wms.picker.view.BaseDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ChangePickStatusLogic {

    /**
     * Java 中以 ChangePickStatusLogic.instance / ChangePickStatusLogic.Companion 取得本对象
     */
    @JvmField
    val instance: ChangePickStatusLogic = this

    @JvmField
    val Companion: ChangePickStatusLogic = this

    /**
     * Runs in the activity's coroutine scope. The value "201" decides two things: whether the
     * configuration is fetched first, and the wantOn flag passed to changeSmartAssignStatus.
     */
    fun changePickStatus(
        baseActivity: BaseActivity,
        pickParam: String,
        callback: ScanCallback?
    ) {
        baseActivity.launchWithContext {
            // If the configuration fetch fails, the server message goes to onInput and the status
            // change is never sent.
            if (TextUtils.equals("201", pickParam)) {
                try {
                    // 获取wms配置
                    val resp = HttpApi.instance.requestData<ConfigInfo>(
                        ProxyRequest(
                            "priberix-fulfillment-pick-api-ConfigDubbo-getConfig",
                            AppProxyParamWrapper.train()
                        ),
                        object : TypeToken<ConfigInfo>() {}.type
                    )
                    // The fetched configuration is saved on the main dispatcher, before the status
                    // request starts.
                    withContext(Dispatchers.Main) {
                        //存储配置
                        ConfigUtil.saveConfig(resp)
                    }
                } catch (e: ApiFailException) {
                    callback?.onInput(e.mBaseResult.message)
                    return@launchWithContext
                }
            }

            try {
                HttpApi.instance.requestData<Unit>(
                    ProxyRequest(
                        "priberix-fulfillment-pick-api-WorkStatusDubbo-changeWorkStatus",
                        CanPickParams(pickParam)
                    ),
                    object : TypeToken<Unit>() {}.type
                )
                // onRetry is called only when the status change succeeds.
                callback?.onRetry()
            } catch (e: ApiFailException) {
                // onDismiss is called before any failure dialog appears, so the caller's own UI is
                // closed first.
                callback?.onDismiss()
                // This call suspends until the dialog is closed. For codes other than 1111 and
                // 1112 it returns Dismiss at once, without showing anything.
                val dialogEvent = handleApiFailure(e)
                when {
                    // Code 1111 with the right button accepts the support task apply request
                    // behind a loading dialog. A failure shows a toast, and the finally block
                    // always closes the progress dialog. Code 1111 with any other choice falls to
                    // the else branch.
                    e.mBaseResult.code == "1111" && dialogEvent == DialogEvent.Click_Right -> {
                        baseActivity.showLoadingDialog()
                        try {
                            HttpApi.instance.requestData(
                                ProxyRequest(
                                    "fulfillment-support-SupportUserService-acceptTaskApply",
                                    SupportTaskParams.createParams()
                                ),
                                object : TypeToken<Unit>() {}.type
                            )
                        } catch (e: ApiFailException) {
                            baseActivity.showToastMessage(e.mBaseResult.message)
                        } finally {
                            baseActivity.dismissProgressDialog()
                        }
                    }
                    // Code 1113 skipped the dialog in handleApiFailure and now gets the notice
                    // dialog here.
                    e.mBaseResult.code == "1113" -> {
                        showNoticeDialogCloudSchool(e.mBaseResult.message, baseActivity, callback)
                    }
                    else -> {
                        baseActivity.dismissProgressDialog()
                        callback?.onMessage(e.mBaseResult.message)
                    }
                }
                // Returning here means smart assignment is never changed after a failed status
                // change.
                return@launchWithContext
            }

            changeSmartAssignStatus(baseActivity, TextUtils.equals("201", pickParam))
        }
    }

    // 只有 1111、1112 两个错误码需要弹窗处理
    private fun isUnknownErrorCode(e: ApiFailException) = !e.mBaseResult.code.inArrays("1111", "1112")

    /**
     * Sends 1 when wantOn is true and 0 otherwise. Each failure shows a dialog, and confirming it
     * calls this method again, which launches a new coroutine, so retries go on for as long as the
     * user keeps confirming.
     */
    private fun changeSmartAssignStatus(
        activity: BaseActivity,
        wantOn: Boolean
    ) {
        activity.launchWithContext {
            try {
                HttpApi.instance.requestData(
                    ProxyRequest(
                        "priberix-fulfillment-intelligence-man-PickerConfigService-togglePickerWorkFlag",
                        UpdateAllotOrderParams(UpdateAllotOrderParams.PickerConfigReq(if (wantOn) 1 else 0))
                    ),
                    object : TypeToken<Unit>() {}.type
                )
            } catch (e: ApiFailException) {
                val title: String = activity.getString(R.string.smart_assign_alert_dialog_title)
                // The string resource is chosen by wantOn, and the server message is put into it
                // as the format argument.
                val msg: String = if (wantOn) {
                    activity.getString(R.string.smart_assign_alert_dialog_content_stop, e.mBaseResult.message)
                } else {
                    activity.getString(R.string.smart_assign_alert_dialog_content_start, e.mBaseResult.message)
                }
                val dialog = BaseDialog.newTitleDescDialog(
                    title,
                    msg,
                    R.string.common_cancel,
                    R.string.common_confirm
                ).apply { showDialog(activity) }
                val result = dialog.awaitDialogEvent()
                if (result == DialogEvent.Click_Right) {
                    changeSmartAssignStatus(activity, wantOn)
                }
            }
        }
    }

    private suspend fun handleApiFailure(e: ApiFailException): DialogEvent {
        if (isUnknownErrorCode(e)) {
            return DialogEvent.Dismiss
        }

        val msg = e.mBaseResult.message
        // Code 1112 gets no left button (resource 0) and a confirm-style right button; code 1111
        // gets Cancel plus the rest button.
        val isWorking = e.mBaseResult.code == "1112"

        val dialog = BaseDialog.newTitleDescDialog(
            DPApplication.getInstance().getString(R.string.pick_status_dialog_title),
            msg,
            if (!isWorking) R.string.common_cancel else 0,
            if (isWorking) R.string.common_no_order_sure else R.string.pick_status_dialog_rest_btn_txt
        )

        // The dialog is shown on the application's current top activity, which is cast to
        // FragmentActivity, rather than on the caller's activity.
        dialog.showDialogSafely(
            (DPApplication.getInstance().getTopActivity() as FragmentActivity)
        )

        return dialog.awaitDialogEvent()

    }

    private fun showNoticeDialogCloudSchool(
        msg: String?,
        activity: BaseActivity,
        callback: ScanCallback?
    ) {
        // A null or empty server message is replaced by the notice_go_school string.
        val message = if(msg.isNullOrEmpty()) PickerContext.getString2(R.string.notice_go_school) else msg
        MessageDialog.create(message).apply {
            isCancelable = true
            setOnConfirmListener {
                // Confirming passes the fixed marker "_goToSchool" through onMessage.
                callback?.onMessage("_goToSchool")
            }
        }.show(activity)
    }
}
