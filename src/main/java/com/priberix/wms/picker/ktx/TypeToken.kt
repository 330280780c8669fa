package com.priberix.wms.picker.ktx

/**
 * 与 [TypeToken2] 是同一个东西。
 */
typealias TypeToken<T> = TypeToken2<T>
