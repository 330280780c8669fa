/*
 * Headless fragment that receives permission and app-settings results for a PermissionHelper and
 * forwards them to that helper's listeners. PermissionHelper stores itself in the helper field
 * each time it reuses or creates this fragment. Results that arrive while helper is null are
 * dropped.
 */
package com.priberix.wms.permission

import android.content.Intent
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

class PermissionFragment : Fragment() {

    private var viewCache: HashMap<Any, Any>? = null

    var helper: PermissionHelper? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is checked; resultCode and data are ignored, so any return from
        // the settings screen counts.
        if (requestCode == PermissionHelper.REQUEST_CODE_SETTING) {
            helper?.appSettingListener?.onSettingReturned()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == PermissionHelper.REQUEST_CODE_REQUEST_PERMISSION) {
            helper?.let { permissionHelper ->
                val permissionResults = Array(permissions.size) {
                    // grantResults[it] == 0 matches PackageManager.PERMISSION_GRANTED, and the
                    // rationale flag is read from the helper's activity once the request has
                    // finished.
                    PermissionResult(
                        permissions[it],
                        grantResults[it] == 0,
                        ActivityCompat.shouldShowRequestPermissionRationale(
                            permissionHelper.activity,
                            permissions[it]
                        )
                    )
                }
                permissionHelper.listener?.onPermissionResult(permissionResults)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
