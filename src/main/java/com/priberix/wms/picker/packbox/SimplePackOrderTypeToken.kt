/*
 * Carries the SimplePackOrder type so API responses can be parsed into it.
 */
package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.ktx.TypeToken2

class SimplePackOrderTypeToken : TypeToken2<SimplePackOrder>()
