/*
 * Fits GroupedListAdapter to a holder pattern. Group and child rows are inflated from layouts the
 * subclass supplies, and a holder the subclass builds is stored in each view's tag. Binding casts
 * that tag back and passes it to bindGroup or bindChild. A view must therefore be created before
 * it is bound. A view passed to bindGroupView has to come from createGroupView, and the same holds
 * for children.
 */
package com.priberix.wms.picker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 通过指定不同的[ViewHolder]实现Group/Child复用View
 */
abstract class GroupChildAdapter<T, Group : BaseViewHolder, Child : BaseViewHolder>(
    context: Context?
) : GroupedListAdapter<T>(context) {

    /**
     * The tag cast fails if the view was not produced by createGroupView, because only that method
     * stores a Group holder.
     */
    override fun bindGroupView(context: Context, view: View, groupPosition: Int, isExpanded: Boolean) {
        bindGroup(context, groupPosition, isExpanded, view.tag as Group)
    }

    override fun bindChildView(
        context: Context,
        view: View,
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean
    ) {
        // Same rule as for groups: the tag must hold a Child set by createChildView.
        bindChild(context, groupPosition, childPosition, isLastChild, view.tag as Child)
    }

    override fun createGroupView(context: Context, groupPosition: Int, isExpanded: Boolean, parent: ViewGroup): View {
        // The parent is passed for layout params, and attachToRoot is false so the row is returned
        // and not added to the parent.
        val itemView = LayoutInflater.from(context).inflate(getGroupLayoutId(), parent, false)
        itemView.tag = createGroupHolder(itemView)
        return itemView
    }

    override fun createChildView(
        context: Context,
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        parent: ViewGroup
    ): View {
        val itemView = LayoutInflater.from(context).inflate(getChildLayoutId(), parent, false)
        itemView.tag = createChildHolder(itemView)
        return itemView
    }

    /**
     * 将itemView保存的ViewHolder传递给子类绑定数据用
     *
     * 如果要采用模板方法进行多重View的复用，则必须在填充View时指定Holder类
     */
    abstract fun bindGroup(context: Context, groupPosition: Int, isExpanded: Boolean, holder: Group)

    /**
     * 见[bindGroup]
     */
    abstract fun bindChild(
        context: Context,
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        holder: Child
    )

    abstract fun getGroupLayoutId(): Int

    abstract fun getChildLayoutId(): Int

    /**
     * Called once per inflated group view; its result is what later bind calls receive.
     */
    abstract fun createGroupHolder(itemView: View): Group

    abstract fun createChildHolder(itemView: View): Child
}
