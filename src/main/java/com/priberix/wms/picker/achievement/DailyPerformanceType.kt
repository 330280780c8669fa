/*
 * Gives the daily performance request a type token for decoding a nullable PickedInfoByDate.
 */
package com.priberix.wms.picker.achievement

import com.priberix.wms.picker.ktx.TypeToken2
import com.priberix.wms.picker.model.PickedInfoByDate

class DailyPerformanceType : TypeToken2<PickedInfoByDate?>()
