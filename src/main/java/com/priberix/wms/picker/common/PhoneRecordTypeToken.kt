/*
 * Supplies the Boolean result type for parsing the call-record check response.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.ktx.TypeToken2

class PhoneRecordTypeToken : TypeToken2<Boolean>()
