/*
 * Runs the in-app update flow for a BaseActivity: checkUpdate fetches version info in a coroutine,
 * stores it in versionCheck, reports to the listener and shows an update dialog. downloadUpdate
 * reads that stored result, so it only does work after a check that returned a download path. The
 * lazily created DownloadFileTask reports back through this class's DownloadListener methods,
 * which drive the progressBar and dialog fields set by downloadUpdate. On success the dialog is
 * closed and the APK goes to ApkUtil for installation; an empty path or a failed download calls
 * the listener's onUpdateConfirmed.
 */
package com.priberix.wms.picker.update

import android.app.AlertDialog
import android.app.Dialog
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.priberix.wms.picker.PickerContext
import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.BaseRequest
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.base.UserSession
import com.priberix.wms.picker.common.DebugLog
import com.priberix.wms.picker.ktx.TypeToken2
import com.priberix.wms.picker.ktx.launchWithContext
import com.priberix.wms.picker.manager.ConfigRegistry
import com.priberix.wms.picker.util.DeviceUtil
import com.priberix.wms.picker.util.ToastUtil
import com.priberix.wms.picker.view.UpdateInfoDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeoutOrNull
import java.io.File

/**
 * 应用更新管理器，负责版本检查、弹窗交互与 APK 下载安装流程。
 *
 * 该类向服务端获取最新版本信息，根据是否为强制更新推进交互，
 * 并监听下载进度，下载完成后触发安装。
 *
 * @param activity     宿主 Activity，用于弹窗和异步启动。
 * @param timeoutSeconds 版本检查超时时间（秒）。
 * @param listener     外部回调，接收检查结果、下载结果与强更状态。
 */
class AppUpdateManager(
    private val activity: BaseActivity,
    private val timeoutSeconds: Int,
    private val listener: UpdateCallback?
) : DownloadListener {

    /** 最近一次版本检查的结果，供弹窗展示与下载共用 */
    private var versionCheck: VersionInfoCheck? = null
    /** 版本检查任务，用于避免重复发起检查 */
    private var checkJob: Job? = null
    /** 下载进度弹窗 */
    private var dialog: Dialog? = null
    /** 下载进度条，实时更新下载百分比 */
    private var progressBar: ProgressBar? = null
    /** 执行实际下载与取消下载的任务 */
    private val downloadTask by lazy { DownloadFileTask(this) }

    /**
     * 判断当前版本检查结果是否为强更类型。
     */
    private fun isForcedUpdate(): Boolean {
        // False when no check has run, the check failed or timed out, or the response carries no
        // versionInfo.
        return versionCheck?.versionInfo?.isForcedUpdate() == true
    }

    /**
     * 将强更状态同步到外部回调，以便业务层决定是否锁定界面。
     */
    private fun notifyForcedStatus() {
        listener?.onForcedUpdate(isForcedUpdate())
    }

    /**
     * 拉取版本信息并决策是否向用户展示更新提示。
     *
     * 若当前已经在检查流程中则不会重复触发。
     */
    fun checkUpdate() {
        // Only a running check blocks a new one; once the job has finished or been cancelled,
        // calling again starts a fresh request.
        if (checkJob?.isActive == true) {
            DebugLog.logDebug("AppUpdateManager") { "isActive=true,return" }
            return
        }
        checkJob = activity.launchWithContext {
            //未登录或没有 token 时不发起更新检查
            val loginConfig = ConfigRegistry.getLoginConfig()
            if (!loginConfig.isLogin() || TextUtils.isEmpty(ConfigRegistry.getUserConfig().token)) {
                listener?.onUpdateChecked(false, false)
                DebugLog.logDebug("AppUpdateManager") { "no token,return" }
                return@launchWithContext
            }
            // Yields null on timeout or on ApiFailException, e.g. timeoutSeconds 10 gives a 10000
            // ms limit; other exceptions are not caught here and leave the coroutine.
            val versionCheck: VersionInfoCheck? = withTimeoutOrNull(timeoutSeconds * 1000L) {
                try {
                    val request = BaseRequest("app/appVersion").apply {
                        put("erpStoreId", UserSession.getErpStoreId2().toString())
                        put("venderId", UserSession.getVenderId2().toString())
                    }
                    val type = object : TypeToken2<VersionInfoCheck>() {}.type
                    HttpApi.requestData<VersionInfoCheck>(request, type)
                } catch (e: ApiFailException) {
                    DebugLog.logDebug("AppUpdateManager") { "net fail:${e.mBaseResult?.message}" }
                    null
                }
            }
            // Stored even when null, so a failed check clears the previous result and a later
            // downloadUpdate finds no download path.
            this@AppUpdateManager.versionCheck = versionCheck
            DebugLog.logDebug("AppUpdateManager") { "has versionInfo:${versionCheck != null}" }
            val versionInfo = versionCheck?.versionInfo
            // A response with hasUpdate true but no versionInfo still counts as no update, since
            // there is nothing to show or download.
            if (versionCheck == null || !versionCheck.hasUpdate || versionInfo == null) {
                listener?.onUpdateChecked(false, false)
            } else {
                listener?.onUpdateChecked(true, versionInfo.isForcedUpdate())
                showUpdateDialog(versionInfo)
            }
        }
    }

    /**
     * 使用弹窗组件展示更新详情，并接管用户最终的确认选项。
     *
     * @param info 待展示的版本信息。
     */
    private fun showUpdateDialog(info: VersionInfo) {
        val updateDialog = UpdateInfoDialog()
        updateDialog.setUp(activity, info, object : UpdateInfoDialog.UpdateDialogListener {
            override fun onConfirm() {
                notifyForcedStatus()
            }

            override fun onCancel() {
                downloadUpdate()
            }
        })
        updateDialog.setCanceledOnTouchOutside(false)
        updateDialog.setCancelable(true)
        updateDialog.showDialog(activity)
    }

    /**
     * 触发下载流程：正在下载时直接返回；下载地址为空时通知回调，否则显示进度弹窗并开始下载。
     */
    fun downloadUpdate() {
        // Keeps a repeated call from starting a parallel download and a second progress dialog.
        if (downloadTask.isActive()) {
            return
        }
        val downloadPath = versionCheck?.versionInfo?.getDownloadPath()
        // Covers both a missing check result and an empty path; the listener gets
        // onUpdateConfirmed, the same signal as a failed download.
        if (downloadPath.isNullOrEmpty()) {
            DebugLog.logInfo("AppUpdateManager") { "downloadPath is null" }
            listener?.onUpdateConfirmed()
            return
        }
        // The bar and dialog are kept in fields so the DownloadListener callbacks below can update
        // and dismiss them.
        val pair = showProgressDialog(activity, isForcedUpdate())
        progressBar = pair.first
        dialog = pair.second

        val file = ApkUtil.getDownloadFile(activity, downloadPath)
        downloadTask.downloadFile(downloadPath, file)
    }

    /**
     * 最近一次版本检查是否有新版本。
     */
    fun hasUpdate(): Boolean {
        return versionCheck?.hasUpdate == true
    }

    /**
     * 是否正在下载更新包。
     */
    fun isDownloading(): Boolean {
        return downloadTask.isActive()
    }

    /**
     * 创建包含进度条的 AlertDialog，统一管理下载 UI 样式。
     *
     * @param host   宿主 Activity。
     * @param forced 是否为强更，决定取消按钮是否展示。
     * @return Pair<进度条, Dialog>。
     */
    private fun showProgressDialog(host: BaseActivity, forced: Boolean): Pair<ProgressBar, AlertDialog> {
        val bar = ProgressBar(host, null, android.R.attr.progressBarStyleHorizontal).apply {
            isIndeterminate = false
            // A max of 100 lets onProgress assign the 0-100 percent directly without scaling.
            max = 100
        }
        val view = FrameLayout(host)
        val lp = FrameLayout.LayoutParams(
            /*width =*/ FrameLayout.LayoutParams.MATCH_PARENT,
            /*height =*/ FrameLayout.LayoutParams.WRAP_CONTENT
        )
        val px16 = DeviceUtil.dpToPx(host, 16)
        lp.setMargins(px16, 0, px16, 0)
        view.addView(bar, lp)
        val builder = AlertDialog.Builder(host)
            .setTitle(R.string.downloading_update)
            .setMessage(R.string.downloading_update_tips)
            .setView(view)
            .setCancelable(false)
        // Forced updates get no cancel button, and the dialog itself is not cancelable, so it
        // closes only when the download succeeds or fails.
        if (!forced) {
            builder.setNegativeButton(R.string.cancel) { _, _ ->
                downloadTask.cancel()
                // The button exists only for non-forced updates, so after cancelling the caller is
                // told the current forced state and can continue.
                notifyForcedStatus()
            }
        }
        return Pair(bar, builder.show())
    }

    // region DownloadListener

    /**
     * 下载失败时关闭弹窗、提示用户并通知回调。
     */
    override fun onDownloadFail(e: Throwable) {
        DebugLog.logInfo("AppUpdateManager") { "onDownloadFail:${e.message}" }
        // Closes the dialog shown by downloadUpdate; the field is not cleared, and the next
        // download replaces it.
        dialog?.dismiss()
        ToastUtil.showLongToastRes(R.string.download_update_fail)
        listener?.onUpdateConfirmed()
    }

    /**
     * 下载完成后关闭弹窗、通知回调并尝试安装新 APK。
     */
    override fun onDownloadSuccess(file: File) {
        dialog?.dismiss()
        listener?.onCancel()
        // Installs with the application context from PickerContext rather than the activity, which
        // relies on installApk adding FLAG_ACTIVITY_NEW_TASK.
        ApkUtil.installApk(context = PickerContext.getContext(), file = file)
    }

    /**
     * 下载过程中更新进度条，从而让用户感知实时进度。
     */
    override fun onProgress(percent: Int) {
        // Before any download has shown a dialog the bar is null and progress is ignored.
        progressBar?.progress = percent
    }

    // endregion
}
