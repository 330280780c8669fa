/*
 * Type token used to parse the default-printer query response into PrintInfo1.
 */
package com.priberix.wms.picker.maxprint

import com.priberix.wms.picker.ktx.TypeToken2
import com.priberix.wms.picker.model.PrintInfo1

class PrintInfoType : TypeToken2<PrintInfo1>()
