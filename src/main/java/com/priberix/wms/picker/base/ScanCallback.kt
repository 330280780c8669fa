/*
 * Base scan receiver with the flags the dispatcher checks. isEnabled can be set only inside this
 * class, while isVisible follows the owner's lifecycle.
 */
package com.priberix.wms.picker.base

abstract class ScanCallback(enabled: Boolean = true, visible: Boolean = true) : BaseCallback {

    var isEnabled = enabled
        private set

    var isVisible = visible
}
