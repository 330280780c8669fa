/*
 * Supplies the CommodityQueryResult type token passed to HttpApi.requestData.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.ktx.TypeToken2
import com.priberix.wms.picker.model.CommodityQueryResult

class CommodityQueryResultType : TypeToken2<CommodityQueryResult>()
