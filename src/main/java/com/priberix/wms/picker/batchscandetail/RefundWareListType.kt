/*
 * Passed as the response type when requesting a List<RefundWare>.
 */
package com.priberix.wms.picker.batchscandetail

import com.priberix.wms.picker.ktx.TypeToken2

class RefundWareListType : TypeToken2<List<RefundWare>>()
