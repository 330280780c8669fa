/*
 * List adapter for stores that also implements SectionIndexer by the first character of each
 * store's sort letters. Rows show the store's ERP name. In mode 1 the SAP id is put in front and
 * every row uses the main text color. In any other mode, the row whose name equals the store
 * selected in the stock config at construction is drawn in the selection color.
 */
package com.priberix.wms.picker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.Store;

import java.util.List;

/**
 * 拣货点Adapter
 */
public class StoreSectionAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    /**
     * The caller's list, kept as given. It is null until setStores is called, and getCount treats
     * null as empty.
     */
    private List<Store> stores = null;
    /**
     * Display mode: 1 shows SAP id and name with no highlight, and any other value shows the name
     * only and highlights the selected store.
     */
    private int mode = 0;
    /**
     * Read once in the constructor, so a selection made later is not reflected until a new adapter
     * is built.
     */
    private Store currentStore;

    public StoreSectionAdapter(Context context) {
        this.context = context;
        currentStore = getCurrentStore();
    }

    private Store getCurrentStore() {
        return ConfigRegistry.getStockConfig()
            .getSelectedStore();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStores(List<Store> persons) {
        this.stores = persons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 for both a null list and an empty list.
        return stores != null && stores.size() > 0 ? stores.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPositionForSection(int sectionIndex) {
        // Linear scan that returns the first store whose upper-cased first sort character equals
        // sectionIndex as a char code, or -1 when none does. Example: 65 matches 'A'.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = stores.get(i)
                .getSortLetters();
            char firstChar = sortStr.toUpperCase()
                .charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    public int getSectionForPosition(int position) {
        // The section is the raw char code of the first sort letter, without upper-casing.
        return stores.get(position)
            .getSortLetters()
            .charAt(0);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreViewHolder holder;
        if (convertView == null) {
            holder = new StoreViewHolder();
            convertView = LayoutInflater.from(context)
                .inflate(R.layout.item_store_select_grid, null);

            holder.nameText = (TextView)convertView.findViewById(R.id.store_name);
            TextView catogoryText = (TextView)convertView.findViewById(R.id.store_catogory);

            // The holder is stored as the view's tag so recycled rows skip the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (StoreViewHolder)convertView.getTag();
        }

        @SuppressWarnings("unused")
        int section = getSectionForPosition(position);
        Store store = stores.get(position);
        String name = store.getErpStoreName();

        if (mode == 1) {
            holder.nameText.setTextColor(context.getResources()
                .getColor(R.color.priberix_main_text_color));
            holder.nameText.setText(store.getSapId() + " " + name);
        } else {
            // Highlighting depends on name equality, not object identity, so two stores with the
            // same ERP name would both be highlighted.
            if (currentStore != null && currentStore.getErpStoreName()
                .equals(name)) {
                holder.nameText.setTextColor(context.getResources()
                    .getColor(R.color.priberix_select_store_text_color));
            } else {
                holder.nameText.setTextColor(context.getResources()
                    .getColor(R.color.priberix_main_text_color));
            }
            holder.nameText.setText(name);
        }

        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Caches the name view for each row.
     */
    final static class StoreViewHolder {
        TextView nameText;
    }
}
