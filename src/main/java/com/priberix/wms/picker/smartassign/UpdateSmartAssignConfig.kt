/*
 * Wraps the settings request in the proxy parameter type that saveConfig sends.
 */
package com.priberix.wms.picker.smartassign

import com.priberix.wms.picker.api.BaseAppProxyParam

class UpdateSmartAssignConfig(val pickerConfigReq: PickerConfigReq) : BaseAppProxyParam()
