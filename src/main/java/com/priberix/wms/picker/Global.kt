package com.priberix.wms.picker

/**
 * App-wide text lookups for code that has no Context at hand.
 */
object Global {

    @JvmStatic
    fun getString(resId: Int): String = PickerContext.getString2(resId)
}
