/*
 * Callback with a single no-argument dismiss hook.
 */
package com.priberix.wms.picker.popup

interface DismissCallback {
    fun onDismiss()
}
