/*
 * Receives the chosen item; the parameter is nullable, so callers may report no selection.
 */
package com.priberix.wms.picker.common

interface SelectListener<T> {

    fun onSelect(item: T?)
}
