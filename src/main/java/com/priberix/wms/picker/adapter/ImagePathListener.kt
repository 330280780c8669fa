/*
 * Callbacks for the image preview list.
 */
package com.priberix.wms.picker.adapter

import java.io.File

interface ImagePathListener {
    fun onPathClick(item: File)
    fun onDismiss()
}
