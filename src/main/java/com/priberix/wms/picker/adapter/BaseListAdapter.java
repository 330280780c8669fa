/*
 * Generic ListView adapter that keeps its own copy of the items and splits row creation from row
 * filling. getView calls the subclass newView only when no recycled view is given, then always
 * calls bindView with that row's item.
 */
package com.priberix.wms.picker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Owned list: setItems copies into it instead of keeping the caller's list, so later changes
     * to the caller's list are not seen here.
     */
    private List<T> items = new ArrayList<>();
    private Context context;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<T> items) {
        this.items.clear();
        // A null argument leaves the adapter empty and still notifies the view.
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list. Changes made through it show on screen only after
     * notifyDataSetChanged.
     */
    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T t = getItem(position);
        if (convertView == null) {
            convertView = newView(context, t, parent);
        }
        bindView(convertView, context, t);
        return convertView;
    }

    abstract public View newView(@NotNull Context context, @NotNull T item, @NotNull ViewGroup parent);

    abstract public void bindView(@NotNull View view, @NotNull Context context, @NotNull T item);
}
