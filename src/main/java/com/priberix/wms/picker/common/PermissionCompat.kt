/*
 * Checks four runtime permissions (camera, phone state, and external storage read and write) and
 * walks the user through granting them, then reports success to an OnRefreshListener.
 * checkPermission launches a coroutine on the activity, requests only the permissions not yet
 * granted, and calls onRefresh once none are missing. If any result is flagged by isDenied(), a
 * dialog offers the app settings screen, and returning from it runs the check again. A plain
 * refusal instead shows a rationale dialog whose positive button retries. Neither dialog can be
 * cancelled, so the user must either retry or press the negative button, which finishes the
 * activities.
 */
package com.priberix.wms.picker.common

import android.Manifest
import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.priberix.wms.permission.PermissionHelper
import com.priberix.wms.permission.awaitAppSettings
import com.priberix.wms.permission.awaitPermissions
import com.priberix.wms.permission.filterNotGranted
import com.priberix.wms.picker.R
import com.priberix.wms.picker.ktx.launchWithContext

class PermissionCompat(private val activity: FragmentActivity, private val listener: OnRefreshListener) {

    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private val permissionHelper by lazy(LazyThreadSafetyMode.NONE) { PermissionHelper(activity) }

    private fun openAppSetting() {
        activity.launchWithContext {
            permissionHelper.awaitAppSettings()
            // Runs the whole check again after the settings screen returns, because the user may
            // or may not have granted anything there.
            checkPermission()
        }
    }

    private fun showSettingDialog() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.require_permission_title)
            .setMessage(R.string.permission_denied_describe)
            .setNegativeButton(R.string.dialog_negative_button_text, AppExitClickListener)
            .setPositiveButton(R.string.dialog_positive_button_text) { _, _ ->
                openAppSetting()
            }
            .setCancelable(false)
            .show()
    }

    private fun showRationaleDialog() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.require_permission_title)
            .setMessage(R.string.permission_refused_describe)
            .setNegativeButton(R.string.dialog_negative_button_text, DialogDismissClickListener)
            .setPositiveButton(R.string.dialog_positive_button_text) { _, _ ->
                checkPermission()
            }
            .setCancelable(false)
            .show()
    }

    fun checkPermission() {
        activity.launchWithContext {
            val notGrantedPermissions = filterNotGranted(activity, permissions)
            if (notGrantedPermissions.isEmpty()) {
                listener.onRefresh()
                return@launchWithContext
            }
            permissionHelper.awaitPermissions(notGrantedPermissions).let { resultArray ->
                if (resultArray.any { it.isDenied() }) {
                    //用户选择不再提醒
                    showSettingDialog()
                    return@launchWithContext
                }
                // Reached when no result is flagged by isDenied() but something is still not
                // granted, so the user can be asked again.
                if (!resultArray.all { it.granted }) {
                    showRationaleDialog()
                    return@launchWithContext
                }
            }
            listener.onRefresh()
        }
    }
}
