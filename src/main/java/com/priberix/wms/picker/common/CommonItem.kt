/*
 * Pairs a status code with display text and uses that text as its name.
 */
package com.priberix.wms.picker.common

class CommonItem(
    val status: Int,
    val text: String
) : Nameable {
    override val name: String? get() = text
}
