/*
 * Base for ExpandableListView adapters where each entry of the list is one group; subclasses
 * decide how child rows are counted and drawn. Group and child views follow the same pattern: the
 * final getGroupView and getChildView create a view only when none is recycled, then always bind
 * it. Subclasses therefore build layout in the create methods and fill data in the bind methods.
 * Items sit in an owned list that setItems replaces and addItem appends to, each followed by a
 * refresh.
 */
package com.priberix.wms.picker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 可分组的listview 结构如下： group1 item1 item2 item3 group2 itemX itemX
 */
public abstract class GroupedListAdapter<T> extends BaseExpandableListAdapter {
    protected Context context;
    /**
     * The index in this list is the group position.
     */
    protected List<T> items = new ArrayList<>();

    public GroupedListAdapter(Context context) {
        this.context = context;
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items.clear();
        // Copies the given items, and a null argument clears all groups.
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Called only when no view is recycled. Data set here is followed at once by bindChildView,
     * which runs for every row.
     */
    protected abstract View createChildView(@NotNull Context context, int groupPosition, int childPosition,
        boolean isLastChild, @NotNull ViewGroup parent);

    protected abstract void bindChildView(@NotNull Context context, @NotNull View view, int groupPosition,
        int childPosition, boolean isLastChild);

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
        ViewGroup parent) {
        if (convertView == null) {
            convertView = createChildView(context, groupPosition, childPosition, isLastChild, parent);
        }
        bindChildView(context, convertView, groupPosition, childPosition, isLastChild);
        return convertView;
    }

    @Override
    public final T getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return items.size();
    }

    /**
     * Same contract as createChildView, paired with bindGroupView.
     */
    protected abstract View createGroupView(@NotNull Context context, int groupPosition, boolean isExpanded,
        @NotNull ViewGroup parent);

    protected abstract void bindGroupView(@NotNull Context context, @NotNull View view, int groupPosition,
        boolean isExpanded);

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createGroupView(context, groupPosition, isExpanded, parent);
        }
        bindGroupView(context, convertView, groupPosition, isExpanded);
        return convertView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the child index alone, so children at the same index in different groups
        // share an id.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be clicked.
        return true;
    }
}
