/*
 * Supplies an ExpandableListView with batch groups as headers and each group's orders as child
 * rows, all read from one private list that setGroups refills and getGroup/getChild index into.
 * Row views are inflated once, then reused through a holder kept in the view's tag and rebound on
 * every getGroupView/getChildView call. Child holders get the listener when they are created,
 * while group holders read the listener and listView through this adapter when clicked. Because of
 * that, setListener must run before child rows are first inflated, or those rows keep a null
 * listener.
 */
package com.priberix.wms.picker.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.fragment.PickingTaskFragment;
import com.priberix.wms.picker.model.Order;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseExpandableListAdapter {

    /**
     * Protected so OrderGroupViewHolder can expand or collapse a group by its position.
     */
    protected final ExpandableListView listView;
    /**
     * Group headers read this field when clicked, but child rows copy it once when their holder is
     * built.
     */
    protected OrderActionListener listener;
    private final Context context;
    /**
     * Owned by the adapter: setGroups copies entries in rather than keeping the caller's list, so
     * later edits to that list do not reach the adapter.
     */
    private List<PickingTaskFragment.BatchGroup> groups = new ArrayList<>();


    public OrderAdapter(Context context, ExpandableListView listView) {
        this.context = context;
        this.listView = listView;
    }

    /**
     * Returns the live internal list, not a copy; OrderGroupViewHolder uses indexOf on it to find
     * a header's current position.
     */
    public List<PickingTaskFragment.BatchGroup> getGroups() {
        return groups;
    }

    @Override
    public Order getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).orders.get(childPosition);
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions, so they are not stable and hasStableIds reports false.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An out-of-range groupPosition yields 0 children instead of an exception reaching the
        // list.
        try {
            PickingTaskFragment.BatchGroup group = groups.get(groupPosition);
            return group.orders.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public PickingTaskFragment.BatchGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The list finds an expanded group again by this id after a change, so it follows the
        // group object rather than its position.
        return System.identityHashCode(groups.get(groupPosition));
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        OrderChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_order_item, parent, false);
            holder = new OrderChildViewHolder(convertView, listener);
            convertView.setTag(holder);
        } else {
            holder = (OrderChildViewHolder) convertView.getTag();
        }
        PickingTaskFragment.BatchGroup group = getGroup(groupPosition);
        Order order = group.orders.get(childPosition);
        // The last-child flag comes from the group's size: with 3 orders, only childPosition 2
        // passes true.
        holder.bind(context, group, order, childPosition == group.orders.size() - 1);
        return convertView;
    }

    /**
     * Passing null leaves the adapter empty; either way the list is told to redraw.
     */
    public void setGroups(List<PickingTaskFragment.BatchGroup> groups) {
        this.groups.clear();
        if (groups != null) {
            this.groups.addAll(groups);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Matches by equals and does not call notifyDataSetChanged, so the list keeps its old rows
     * until something notifies it.
     */
    public boolean removeGroup(PickingTaskFragment.BatchGroup group) {
        return this.groups.remove(group);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        OrderGroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_group_order, parent, false);
            // The holder gets the adapter itself so it sees the current listener and listView when
            // a click happens.
            holder = new OrderGroupViewHolder(convertView, this);
            convertView.setTag(holder);
        } else {
            holder = (OrderGroupViewHolder) convertView.getTag();
        }
        PickingTaskFragment.BatchGroup group = getGroup(groupPosition);
        holder.bind(context, group, isExpanded);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; all interaction goes through the click handlers the holders
        // attach to individual views.
        return false;
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Child rows fire the first four callbacks: primary from the details view, secondary from the
     * action button, tertiary from the second delivery tag, and long press from the whole row;
     * group headers fire onGroupAction from their action text.
     */
    public interface OrderActionListener {
        /**
         * 主要操作，查看详情
         */
        void onPrimaryAction(PickingTaskFragment.BatchGroup group, Order order);

        /**
         * 次要操作
         */
        void onSecondaryAction(PickingTaskFragment.BatchGroup group, Order order);

        /**
         * 第三个操作
         */
        void onTertiaryAction(PickingTaskFragment.BatchGroup group, Order order);


        void onLongPress(PickingTaskFragment.BatchGroup group, Order order);

        void onGroupAction(PickingTaskFragment.BatchGroup group);
    }
}
