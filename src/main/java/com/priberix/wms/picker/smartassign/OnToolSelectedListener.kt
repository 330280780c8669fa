/*
 * Callback through which PickingToolDialog returns the confirmed tool, which may be null.
 */
package com.priberix.wms.picker.smartassign

interface OnToolSelectedListener {
    fun onToolSelected(tool: PickingTool?)
}
