/*
 * Adapts a list of Ware objects owned by ChangeProActivity to change_pro_ware_item rows that reuse
 * RefWareAdapter's row holder. getView decides for each row whether the ware is a main ware or a
 * present, which sets its icons and whether the delete button shows, and hands a delete tap back
 * to the activity.
 */
package com.priberix.wms.picker.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.util.StringUtil;

import java.util.Collections;
import java.util.List;

/**
 * Rows of the related buy-gift groups in ChangeProActivity: each main ware followed by its
 * presents, in the order refreshPresentList builds. A main ware row deletes its whole group.
 */
class HavePresentWareAdapter extends BaseAdapter {

    private final Context context;
    private final ChangeProActivity activity;
    /**
     * The constructor keeps the activity's list itself rather than a copy, so changes made to it
     * show after a data set change notification; null counts as empty.
     */
    private final List<Ware> wares;

    HavePresentWareAdapter(Context context, ChangeProActivity activity, List<Ware> wares) {
        this.context = context;
        this.activity = activity;
        this.wares = wares;
    }

    @Override
    public int getCount() {
        return wares == null ? 0 : wares.size();
    }

    @Override
    public Ware getItem(int position) {
        return wares.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.change_pro_ware_item, null);
            // The holder is created once per inflated row and read back through the tag when the
            // row is recycled.
            convertView.setTag(new RefWareAdapter.WareRowHolder(convertView));
        }
        RefWareAdapter.WareRowHolder holder = (RefWareAdapter.WareRowHolder) convertView.getTag();
        final Ware ware = getItem(position);
        // A hostWareId that is empty or "0" marks a main ware; any other is a present of it.
        boolean isMain = StringUtil.isEmpty(ware.getHostWareId()) || "0".equals(ware.getHostWareId());
        if (isMain) {
            holder.nameView.setImageTxt(ware.getWareName(),
                    activity.getPromotionIconIds(false, false, true, ware.getPromotionWare()));
            // Visibility and listener are set in both branches because a recycled view may come
            // from a row of the other kind.
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.deletePresentGroup(ware);
                }
            });
        } else {
            holder.nameView.setImageTxt(ware.getWareName(), Collections.singletonList(R.drawable.mz_zp));
            holder.deleteView.setVisibility(View.GONE);
            holder.deleteView.setOnClickListener(null);
        }
        holder.codeText.setText(ware.getBarCode());
        holder.idText.setText(ware.getMatnr());
        // Shows the modified count, not the ware's original count.
        holder.countText.setText(String.valueOf(ware.getModifiedWareCount()));
        return convertView;
    }
}
