/*
 * Gives both monthly performance requests a type token for decoding a nullable PickedInfoByMonth.
 */
package com.priberix.wms.picker.achievement

import com.priberix.wms.picker.ktx.TypeToken2
import com.priberix.wms.picker.model.PickedInfoByMonth

class MonthlyPerformanceType : TypeToken2<PickedInfoByMonth?>()
