/*
 * Supplies the Unit result type for parsing the stop-pick work status response.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.ktx.TypeToken2

class LogoutResultTypeToken : TypeToken2<Unit>()
