/*
 * Type token carrying List<ExceptionType>, passed to requestData in ExceptionTypeDialog.
 */
package com.priberix.wms.picker.exception.report

import com.priberix.wms.picker.ktx.TypeToken2

class TypeListTypeToken : TypeToken2<List<ExceptionType>>()
