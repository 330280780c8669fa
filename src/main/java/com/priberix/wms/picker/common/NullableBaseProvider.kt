/*
 * Exposes a BaseActivity that may be null, plus a refresh hook.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.base.BaseActivity

interface NullableBaseProvider {
    val baseActivity: BaseActivity?

    fun refresh()
}
