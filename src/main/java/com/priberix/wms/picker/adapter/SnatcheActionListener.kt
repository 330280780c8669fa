/*
 * Callbacks for a result row: a tap on the row itself, and a tap on its action button along with
 * the tapped view.
 */
package com.priberix.wms.picker.adapter

import android.view.View
import com.priberix.wms.picker.model.SnatcheResultBean2

interface SnatcheActionListener {
    /**
     * item点击
     *  */
    fun onItemClick(item: SnatcheResultBean2)

    /**
     * 操作按钮点击*/
    fun onActionClick(view: View, item: SnatcheResultBean2)
}
