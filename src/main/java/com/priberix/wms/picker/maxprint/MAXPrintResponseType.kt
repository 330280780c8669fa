package com.priberix.wms.picker.maxprint

import com.priberix.wms.picker.ktx.TypeToken2

/**
 * json解析供MAX打印请求使用
 */
class MAXPrintResponseType : TypeToken2<MAXPrintResponse>()
