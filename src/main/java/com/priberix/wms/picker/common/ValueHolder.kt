/*
 * Abstract holder of a mutable value; clear does nothing unless a subclass overrides it.
 */
package com.priberix.wms.picker.common

abstract class ValueHolder<T> {
    abstract var value: T

    open fun clear() {
    }
}
