/*
 * Suspending wrappers over PermissionHelper that install a one-shot listener, start the request,
 * and resume with its result. A separate check keeps only the permissions the context does not
 * hold yet.
 */
package com.priberix.wms.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.PermissionChecker
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun PermissionHelper.awaitPermissions(permissions: Array<String>): Array<PermissionResult> {
    return suspendCoroutine {
        // The listener is set before the request starts, so a result can never arrive with no
        // listener installed; any earlier listener is replaced.
        listener = object : PermissionListener {
            override fun onPermissionResult(permissionResults: Array<PermissionResult>) {
                it.resume(permissionResults)
            }
        }
        requestPermissions(permissions)
    }
}

suspend fun PermissionHelper.awaitAppSettings() {
    return suspendCoroutine {
        appSettingListener = object : AppSettingListener {
            override fun onSettingReturned() {
                it.resume(Unit)
            }
        }
        openAppSettings()
    }
}

fun filterNotGranted(context: Context, permissions: Array<String>): Array<String> {
    // An empty array is returned as is, without calling PermissionChecker.
    return if (permissions.isEmpty()) {
        permissions
    } else {
        permissions
            .filter { PermissionChecker.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
            .toTypedArray()
    }
}
