/*
 * Two-level list adapter where each group is an OrderWareGroup and its children are that order's
 * PackBoxWare items. It gives the GroupChildAdapter base its layouts and holders, then binds them
 * through getGroup and getChild. The holders read isChangeButtonShown and forward clicks to
 * listener.
 */
package com.priberix.wms.picker.packbox

import android.content.Context
import android.view.View
import com.priberix.wms.picker.adapter.GroupChildAdapter
import com.priberix.wms.picker.R

internal class OrderWareAdapter(context: Context, val isChangeButtonShown: Boolean,
                                val listener: PackBoxAdapterListener)
    : GroupChildAdapter<OrderWareGroup, OrderGroupHolder, OrderWareHolder>(context) {

    override fun getChildLayoutId(): Int {
        return R.layout.pack_box_ware_item
    }

    override fun getGroupLayoutId(): Int {
        return R.layout.pack_box_order_item
    }

    override fun createChildHolder(view: View): OrderWareHolder {
        return OrderWareHolder(view, this)
    }

    override fun createGroupHolder(view: View): OrderGroupHolder {
        return OrderGroupHolder(view, this)
    }

    override fun bindChild(context: Context, groupPosition: Int, childPosition: Int, isLastChild: Boolean, holder: OrderWareHolder) {
        // Only the first child gets isFirst true, so the separator line is drawn once per order.
        holder.bind(context, getGroup(groupPosition), getChild(groupPosition, childPosition), childPosition == 0)
    }

    override fun bindGroup(context: Context, groupPosition: Int, isExpanded: Boolean, holder: OrderGroupHolder) {
        holder.bind(context, getGroup(groupPosition), isExpanded)
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        val order = getGroup(groupPosition)
        // A null wares list counts as zero children.
        return order.wares?.size ?: 0
    }

    override fun getChild(groupPosition: Int, childPosition: Int): PackBoxWare {
        val order = getGroup(groupPosition)
        // Throws if wares is null. Because getChildrenCount reports 0 for such a group, it has no
        // valid childPosition.
        return order.wares!![childPosition]
    }

}
