/*
 * Callback raised when a module row is clicked.
 */
package com.priberix.wms.picker.adapter

import com.priberix.wms.picker.model.ErpModule

interface ErpModuleListener {
    fun onModuleClick(item: ErpModule)
}
