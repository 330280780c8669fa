/*
 * Gives implementers a non-null base property holding a BaseActivity.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.base.BaseActivity

interface BaseProvider {
    val base: BaseActivity
}
