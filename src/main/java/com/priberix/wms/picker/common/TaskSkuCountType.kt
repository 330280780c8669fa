/*
 * Captures the TaskSkuCount2 type for HttpApi.requestData to parse statistics replies.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.ktx.TypeToken2
import com.priberix.wms.picker.model.TaskSkuCount2

class TaskSkuCountType : TypeToken2<TaskSkuCount2>()
