/*
 * Receives the list of items after a change.
 */
package com.priberix.wms.picker.common

interface ListCallback<T> {

    fun onChanged(items: List<T>)
}
