/*
 * Captures the List<Long> type that reportPrintedOrders passes when parsing the server's reply.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.ktx.TypeToken2

class OrderIdListType : TypeToken2<List<Long>>()
