/*
 * Wraps a value that consume() returns only once. The first call returns the value, and every
 * later call returns null.
 */
package com.priberix.wms.picker.api

open class OneTimeEvent<T>(private val value: T) {

    private var consumed = false

    fun consume(): T? {
        return if (consumed) null else {
            consumed = true
            return value
        }
    }

}
