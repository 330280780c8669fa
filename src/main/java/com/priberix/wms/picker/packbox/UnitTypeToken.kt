/*
 * Carries the Unit type for API calls whose result is discarded.
 */
package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.ktx.TypeToken2

class UnitTypeToken : TypeToken2<Unit>()
