package com.priberix.wms.picker.common

/**
 * Plain class, so equality is identity. Two instances with the same code are not equal.
 */
class SortInfo(val sortCode: String, val sortName: String)
