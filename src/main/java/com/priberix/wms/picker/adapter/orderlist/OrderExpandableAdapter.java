/*
 * Expandable list adapter for the wait-pick screen. Groups come from the GroupedListAdapter base,
 * and each group's orders list supplies its children. The create methods inflate a layout and
 * store a new holder in the view's tag. The bind methods take that holder back out and hand it the
 * group or item at the given position, so reused views skip repeated lookups.
 */
package com.priberix.wms.picker.adapter.orderlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.GroupedListAdapter;
import com.priberix.wms.picker.fragment.WaitPickGroupedFragment;

public class OrderExpandableAdapter extends GroupedListAdapter<WaitPickGroupedFragment.OrderGroup> {

    public interface OrderItemListener {

        void onItemClick(WaitPickGroupedFragment.OrderGroup group, WaitPickGroupedFragment.OrderItem orderItem);

        void onGroupCheck(CheckBox checkBox, WaitPickGroupedFragment.OrderGroup group);

        void onChildCheck(CheckBox checkBox, WaitPickGroupedFragment.OrderGroup group, WaitPickGroupedFragment.OrderItem child);
    }

    /**
     * Read only when a view is created, so setListener must be called before the list first builds
     * its rows; holders made earlier keep the old value, possibly null.
     */
    private OrderItemListener listener;

    public OrderExpandableAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindChildView(Context context, View view, int groupPosition, int childPosition, boolean isLastItem) {
        // The cast relies on createChildView having stored an OrderChildHolder in the tag; a view
        // from any other source would fail here.
        OrderChildHolder holder = (OrderChildHolder) view.getTag();
        holder.bind(context, getGroup(groupPosition), getChild(groupPosition, childPosition), isLastItem);
    }

    @Override
    protected void bindGroupView(Context context, View view, int groupPosition, boolean isLastItem) {
        OrderGroupHolder holder = (OrderGroupHolder) view.getTag();
        holder.bind(context, getGroup(groupPosition));
    }

    @Override
    protected View createChildView(Context context, int groupPosition, int childPosition, boolean isLastItem, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.wp_item_children, parent, false);
        view.setTag(new OrderChildHolder(view, listener));
        return view;
    }

    @Override
    protected View createGroupView(Context context, int groupPosition, boolean isLastItem, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.wp_item_group, parent, false);
        view.setTag(new OrderGroupHolder(view, listener));
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child positions index straight into the group's orders list, so this count and getChild
        // stay consistent with each other.
        return getGroup(groupPosition).orders.size();
    }

    @Override
    public WaitPickGroupedFragment.OrderItem getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).orders.get(childPosition);
    }

    public void setListener(OrderItemListener listener) {
        this.listener = listener;
    }


}
