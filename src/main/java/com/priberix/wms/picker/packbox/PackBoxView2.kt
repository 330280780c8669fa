/*
 * Gives access to the hosting activity, which may be null, and a refresh request.
 */
package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.base.BaseActivity

interface PackBoxView2 {

    fun getBaseActivity(): BaseActivity?

    fun refresh()

}
