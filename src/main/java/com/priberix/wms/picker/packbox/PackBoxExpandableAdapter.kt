/*
 * Expandable list of pack boxes, where each group is a PackBoxGroup and each child is one
 * OrderPackBox. The create methods inflate a layout and store a holder in the view's tag. The bind
 * methods read that tag back and cast it. So a view given to bindChildView must come from
 * createChildView, and a view given to bindGroupView from createGroupView, or the cast fails.
 * Every child holder shares the same listener.
 */
package com.priberix.wms.picker.packbox

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.priberix.wms.picker.adapter.GroupedListAdapter
import com.priberix.wms.picker.R

class PackBoxExpandableAdapter(context: Context, private val listener: PackBoxListener) : GroupedListAdapter<PackBoxGroup>(context) {

    override fun createChildView(context: Context,
                                 groupPosition: Int,
                                 childPosition: Int,
                                 isLastChild: Boolean,
                                 parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.pack_box_item, parent, false)
        // The tag keeps the holder with the view so that later binds can reuse it without looking
        // up the child views again.
        view.tag = PackBoxChildHolder(view, listener)
        return view
    }

    override fun createGroupView(context: Context,
                                 groupPosition: Int,
                                 isExpanded: Boolean,
                                 parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.pack_box_group, parent, false)
        view.tag = PackBoxGroupHolder(view)
        return view
    }

    override fun bindChildView(context: Context,
                               view: View,
                               groupPosition: Int,
                               childPosition: Int,
                               isLastChild: Boolean) {
        val holder = view.tag as PackBoxChildHolder
        holder.bind(context, getChild(groupPosition, childPosition))
    }

    override fun bindGroupView(context: Context, view: View, groupPosition: Int, isExpanded: Boolean) {
        val holder = view.tag as PackBoxGroupHolder
        holder.bind(context, getGroup(groupPosition))
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // The child count equals the group's box count, so an empty group has no children.
        return getGroup(groupPosition).boxes.size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): OrderPackBox {
        return getGroup(groupPosition).boxes[childPosition]
    }
}
