/*
 * Callback that is handed a PickedTimeBean1 value.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.model.PickedTimeBean1

interface PickedTimeListener {
    fun onPickedTimeChanged(pickedTimeBean1: PickedTimeBean1)
}
