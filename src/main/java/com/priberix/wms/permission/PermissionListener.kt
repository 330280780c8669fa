/*
 * Receives one PermissionResult per permission from a single request.
 */
package com.priberix.wms.permission

interface PermissionListener {
    fun onPermissionResult(permissionResults: Array<PermissionResult>)
}
