package com.priberix.wms.picker.common

/**
 * Item with an optional CharSequence label, as shown by TitleAdapter cells.
 */
interface NamedChoice {

    val name: CharSequence?
}
