/*
 * Type token carrying List<ExceptionReason>, passed to requestData in ExceptionReasonDialog.
 */
package com.priberix.wms.picker.exception.report

import com.priberix.wms.picker.ktx.TypeToken2

class ReasonListTypeToken : TypeToken2<List<ExceptionReason>>()
