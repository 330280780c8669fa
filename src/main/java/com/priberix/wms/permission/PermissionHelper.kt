/*
 * Starts runtime permission requests and the system app-details settings screen for a
 * FragmentActivity. Both go through one PermissionFragment found by tag, so results come back to
 * this helper. Callers set listener or appSettingListener before calling requestPermissions or
 * openAppSettings, and the fragment reads them from the helper when results arrive.
 */
package com.priberix.wms.permission

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity

class PermissionHelper(
    val activity: FragmentActivity
) {

    var listener: PermissionListener? = null

    var appSettingListener: AppSettingListener? = null

    fun requestPermissions(permissions: Array<String>) {
        getOrCreateFragment().requestPermissions(permissions, REQUEST_CODE_REQUEST_PERMISSION)
    }

    fun openAppSettings() {
        getOrCreateFragment().startActivityForResult(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", activity.packageName, null)
            }
            , REQUEST_CODE_SETTING
        )
    }

    private fun getOrCreateFragment(): PermissionFragment {
        var fragment = activity.supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)
                as PermissionFragment?
        if (fragment == null) {
            fragment = PermissionFragment()
            // commitNow attaches the fragment synchronously, so the request that follows can be
            // started on it at once.
            activity.supportFragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow()
        }
        // Rebinding on every call makes the latest helper receive results, even when another
        // instance created the fragment.
        fragment.helper = this
        return fragment
    }

    companion object {
        private const val FRAGMENT_TAG = "PermissionFragment"

        const val REQUEST_CODE_REQUEST_PERMISSION = 101

        const val REQUEST_CODE_SETTING = 102
    }
}
