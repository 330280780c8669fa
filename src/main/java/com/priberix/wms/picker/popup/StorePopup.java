/*
 * Keeps its own copy of the stores and shows each one through a private adapter as a plain
 * TextView. Selection only changes the text colour. Every change to the list or the selection
 * calls notifyDataSetChanged so the rows redraw. The popup is focusable and outside-touchable over
 * a black backdrop with 0x66 alpha.
 */
package com.priberix.wms.picker.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.model.Store;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of stores under a title bar; the selected store is highlighted.
 */
public class StorePopup extends PopupWindow {
    private final Context context;
    private final ListView listView;
    private final StoreAdapter adapter = new StoreAdapter();
    /**
     * Filled by setStores, so changes to the caller's list show only after another setStores call.
     */
    private final List<Store> stores = new ArrayList<>();
    private int selectedIndex = 0;

    public StorePopup(Context context, List<Store> stores) {
        super(context);
        this.context = context;
        listView = new ListView(context);
        listView.setBackgroundColor(context.getResources().getColor(R.color.white));
        listView.setAdapter(adapter);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        setFocusable(true);
        setOutsideTouchable(true);
        // Going through setStores turns a null list into an empty one.
        setStores(stores);
    }

    public void setStores(List<Store> stores) {
        this.stores.clear();
        if (stores != null) {
            this.stores.addAll(stores);
        }
        // Keeps the index inside the new list: with 5 selected and 3 new stores it falls back to
        // 0. An empty list also leaves 0, which matches no row.
        if (selectedIndex >= this.stores.size()) {
            selectedIndex = 0;
        }
        adapter.notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        // There is no range check, so an index with no row leaves every row in the default colour.
        this.selectedIndex = index;
        adapter.notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Tapping a store selects it, then the listener gets its position. */
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before the caller's listener runs, so getSelectedIndex already returns the
                // tapped position inside it.
                setSelectedIndex(position);
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    private class StoreAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return stores.size();
        }

        @Override
        public Store getItem(int position) {
            return stores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are only TextViews made below, so the cast holds. A new one gets its
            // size and padding once.
            TextView text = (TextView) convertView;
            if (text == null) {
                float density = context.getResources().getDisplayMetrics().density;
                text = new TextView(context);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // 16dp in pixels: at density 2 this gives 32 px left and right and 24 px top and
                // bottom.
                int padding = (int) (16 * density);
                text.setPadding(padding, padding * 3 / 4, padding, padding * 3 / 4);
            }
            text.setText(getItem(position).getStoreName());
            text.setTextColor(context.getResources().getColor(
                    position == selectedIndex ? R.color.common_blue : R.color.text_black));
            return text;
        }
    }
}
