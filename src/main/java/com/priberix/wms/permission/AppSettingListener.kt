/*
 * Callback run when the app-settings screen opened by PermissionHelper returns.
 */
package com.priberix.wms.permission

interface AppSettingListener {
    fun onSettingReturned()
}
