/*
 * A callback with one method that asks a screen to reload its content.
 */
package com.priberix.wms.picker.common

/**
 * 刷新回调：权限全部授予后（[PermissionCompat]）等场景通知页面刷新。
 */
interface OnRefreshListener {
    fun onRefresh()
}
