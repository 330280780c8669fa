/*
 * Holds a numeric status with its display title and exposes the title as its name. Equality and
 * hashing both use status and title together.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.model.BaseModel

class CommonItemStatus(val status: Int, val title: String) : BaseModel(), Nameable {
  override val name: String?
    get() = this.title

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // An exact class match is required, so a subclass instance never equals a CommonItemStatus.
    if (other?.javaClass != CommonItemStatus::class.java) return false
    val o = other as CommonItemStatus
    if (status != o.status) return false
    return title == o.title
  }

  override fun hashCode(): Int {
    return status * 31 + title.hashCode()
  }
}
