/*
 * Declares a callback with a single no-argument action method.
 */
package com.priberix.wms.picker.common

interface ActionCallback {
    fun onAction()
}
