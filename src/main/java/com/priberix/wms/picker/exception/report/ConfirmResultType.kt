/*
 * Supplies the Unit result type passed to requestData when confirming a report.
 */
package com.priberix.wms.picker.exception.report

import com.priberix.wms.picker.ktx.TypeToken2

class ConfirmResultType:TypeToken2<Unit>()
