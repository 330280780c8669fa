/*
 * Request parameter wrapping the list of packed boxes to upload.
 */
package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.api.BaseAppProxyParam

class UploadPackBoxRequest(val orderPackBoxVoList: List<OrderPackBox>) : BaseAppProxyParam()
