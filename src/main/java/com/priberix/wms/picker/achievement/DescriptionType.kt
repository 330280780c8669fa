/*
 * Gives the performance description request a type token for decoding a nullable String.
 */
package com.priberix.wms.picker.achievement

import com.priberix.wms.picker.ktx.TypeToken2

class DescriptionType : TypeToken2<String?>()
