package com.priberix.wms.picker.common

/**
 * Anything that exposes an optional display name, as shown by the choice rows.
 */
interface Nameable {
    val name: String?
}
