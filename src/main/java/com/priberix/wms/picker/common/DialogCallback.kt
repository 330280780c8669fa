/*
 * Listener for a dialog's dismiss, confirm and item-selection events, typed by the selected item.
 */
package com.priberix.wms.picker.common

interface DialogCallback<T> {

    fun onDismiss()
    fun onConfirm()
    fun onSelected(item: T)
}
