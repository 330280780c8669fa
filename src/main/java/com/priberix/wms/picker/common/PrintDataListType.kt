/*
 * Captures the List<WmsPrintData> type used to parse the printOrders response.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.ktx.TypeToken2
import com.priberix.wms.picker.model.WmsPrintData

class PrintDataListType : TypeToken2<List<WmsPrintData>>()
