/*
 * Draws ware rows for a list. setWares replaces the backing list and refreshes, and getView fills
 * each recycled row with the image, the storage icon, the name, the item number and the ware
 * count. Each row's click goes to the listener, if one is set, with the row's position. wares
 * stays null until setWares runs, and getCount and getItem read it directly, so setWares must be
 * called before the list asks for rows.
 */
package com.priberix.wms.picker.dmscheck;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.ImageLoader;

import java.util.List;

/**
 * 点检列表适配器
 */
public class DmsWareAdapter extends BaseAdapter {

    private OnItemClickListener clickListener;
    private Context context;
    public LayoutInflater inflater;
    public List<DmsWareInfo> wares;
    private boolean highlightWareName;//名称是否需要高亮

    public DmsWareAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public DmsWareInfo getItem(int position) {
        return wares.get(position);
    }

    public void setWares(List<DmsWareInfo> wares) {
        this.wares = wares;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list, so the new colour appears only on rows drawn after the next
     * notifyDataSetChanged or scroll.
     */
    public void setHighlightWareName(boolean isHightlight){
        highlightWareName=isHightlight;
    }
    @Override
    public int getCount() {

        return wares.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final WareViewHolder holder;
        View rowView;
        if (convertView == null) {
            holder = new WareViewHolder();
            rowView = inflater.inflate(R.layout.dms_check_ware_row, null);
            holder.storageTypeIcon = rowView.findViewById(R.id.freeze_icon);
            holder.wareImage = rowView.findViewById(R.id.dms_ware_img);
            holder.wareNameView = rowView.findViewById(R.id.dms_ware_name);
            holder.itemNumView = rowView.findViewById(R.id.dms_item_num);
            holder.wareNumView = rowView.findViewById(R.id.dms_ware_num);
            // Saves the layout's own name colours once per row view, so turning highlight off can
            // restore them on a recycled row.
            holder.defaultNameColors = holder.wareNameView.getTextColors();
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (WareViewHolder) convertView.getTag();
        }
        DmsWareInfo wareInfo = getItem(position);

        String wareImgUrl = wareInfo.getWareImgUrl();

        ImageLoader.loadUrlWithPlaceholder(holder.wareImage, wareImgUrl, R.drawable.ware_default);

        if (wareInfo.getStorageType() != null) {
            // Storage types 2 and 3 show the icon. A null type or any other value hides it.
            holder.storageTypeIcon.setVisibility(wareInfo.getStorageType() == 2 || wareInfo.getStorageType() == 3 ? View.VISIBLE : View.GONE);
        } else {
            holder.storageTypeIcon.setVisibility(View.GONE);
        }

        String wareName = wareInfo.getWareName();
        if (!CommonUtils.isBlank(wareName)) {
            holder.wareNameView.setText(wareName);

            if(highlightWareName){
                holder.wareNameView.setTextColor(context.getResources().getColor(R.color.holo_red_dark));
            } else {
                holder.wareNameView.setTextColor(holder.defaultNameColors);
            }
        } else {
            // Only the text is cleared here, so a blank name keeps whatever colour the recycled
            // row last had.
            holder.wareNameView.setText("");
        }

        String itemNum = wareInfo.getItemNum();
        if (!CommonUtils.isBlank(itemNum)) {
            SpannableString spannable = new SpannableString(itemNum);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.orange));
            // Colours the last four characters orange, or the whole text when it is shorter:
            // "12345678" spans indexes 4 to 8, while "AB" spans 0 to 2.
            spannable.setSpan(colorSpan, itemNum.length() >= 4 ? itemNum.length() - 4 : 0, itemNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.itemNumView.setText(spannable);
        } else {
            holder.itemNumView.setText("");
        }

        int wareNum = wareInfo.getWareNum();
        // A count of zero leaves the row's count empty.
        if (wareNum != 0) {
            String wareNumVal = context.getString(R.string.dms_ware_num, wareNum);
            SpannableString spannable = new SpannableString(wareNumVal);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.orange));
            // The orange span starts at index 1, so the first character of the formatted string
            // keeps its default colour.
            spannable.setSpan(colorSpan, 1, wareNumVal.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.wareNumView.setText(spannable);
            TextPaint tp = holder.wareNumView.getPaint();
            tp.setFakeBoldText(true);
        } else {
            holder.wareNumView.setText("");
        }

        // A new listener is set on each bind, so the captured position matches the row's current
        // item and not the one it showed before recycling.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, position);
                }
            }
        });
        return rowView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class WareViewHolder {
        ImageView wareImage;
        TextView wareNameView;
        ColorStateList defaultNameColors;
        ImageView storageTypeIcon;
        TextView itemNumView;
        TextView wareNumView;
    }

    // 点击Item事件的接口
    public interface OnItemClickListener {

        /**
         * Receives the clicked row view and its position in the adapter.
         */
        void onItemClick(View v, int position);
    }

}
