/*
 * Receives a numeric result together with the list position it belongs to.
 */
package com.priberix.wms.picker.common

interface CountCallback {

    fun onResult(result: Long, position: Int)
}
