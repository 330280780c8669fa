/*
 * Supplies the Page<MyExceptionReport> type passed to requestData when loading reports.
 */
package com.priberix.wms.picker.exception.report

import com.priberix.wms.picker.ktx.TypeToken2

class LoadDataType: TypeToken2<Page<MyExceptionReport>>()
