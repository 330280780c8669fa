/*
 * ListView adapter that shows each container's code and ware count by formatting string resources.
 * It wraps the activity's list directly without copying it, so appends made by the activity appear
 * after notifyDataSetChanged.
 */
package com.priberix.wms.picker.houseshelves;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberix.wms.picker.R;

import java.util.List;

/**
 * 容器列表适配器
 */
public class HouseShelvesAdapter extends BaseAdapter {

    private Context context;
    public LayoutInflater inflater;
    public List<HouseShelves> shelves;

    public HouseShelvesAdapter(Context context, List<HouseShelves> shelves) {
        this.context = context;
        this.shelves = shelves;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public HouseShelves getItem(int position) {
        return shelves.get(position);
    }

    @Override
    public int getCount() {
        return shelves.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id. Ids therefore change whenever the list is cleared and
        // reloaded.
        return position;
    }

    /**
     * Recycles row views through a ViewHolder stored in the view tag. Inflation and lookups happen
     * only when convertView is null. The count line shows getWareList().size(); for example, three
     * wares format "3" into its resource. This requires a non-null ware list for every item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_house_shelves, null);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.countText = (TextView) view.findViewById(R.id.tv_count);
            LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.ll_root);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        HouseShelves shelves = getItem(position);
        holder.nameText.setText(context.getString(R.string.duiqi1067, shelves.getStoreHouseId()));
        holder.countText.setText(context.getString(R.string.duiqi1081,
                String.valueOf(shelves.getWareList().size())));
        return view;
    }

    static class ViewHolder {
        TextView nameText;
        TextView countText;
    }
}
