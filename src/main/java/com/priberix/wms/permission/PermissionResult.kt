/*
 * Outcome for one permission; isDenied means refused with no rationale.
 */
package com.priberix.wms.permission

data class PermissionResult(
    val permission: String,
    val granted: Boolean,
    val shouldRationale: Boolean
) {
    fun isDenied() = !granted && !shouldRationale
}
