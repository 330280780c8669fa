/*
 * A single-choice list of compensable wares. The selection lives in each ware's choosed flag, so
 * the host reads it back through getSelectedWare rather than from the adapter. Binding draws the
 * flag as an icon, and a row tap rewrites every flag and redraws the list.
 */
package com.priberix.wms.picker.compensation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.BaseRecyclerAdapter;
import com.priberix.wms.picker.adapter.RecyclerViewHolder;

import java.util.List;

/**
 * 选择补偿商品（单选）。The choice is kept in each ware's choosed flag; tapping a row selects it and
 * clears every other row.
 */
public class SelectWareAdapter extends BaseRecyclerAdapter<AcQueryWareModel2> {

    public SelectWareAdapter(List<AcQueryWareModel2> items, Context context) {
        super(items, context);
    }

    /**
     * 当前选中的商品，没有选中时返回null
     */
    public AcQueryWareModel2 getSelectedWare() {
        // A null list gives null; if the data arrives with several flags set, the first flagged
        // ware wins.
        if (items != null) {
            for (AcQueryWareModel2 ware : items) {
                if (ware.isChoosed()) {
                    return ware;
                }
            }
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and holder, whatever the view type.
        return new WareViewHolder(inflater.inflate(R.layout.item_select_compensation_ware, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        WareViewHolder wareHolder = (WareViewHolder) holder;
        final AcQueryWareModel2 ware = items.get(position);
        // Null name or code is shown as empty text, so a reused row never keeps another ware's
        // text.
        wareHolder.nameText.setText(ware.wareName == null ? "" : ware.wareName);
        wareHolder.codeText.setText(ware.matnr == null ? "" : ware.matnr);
        // The icon is set on every bind because rows are recycled and may still show an earlier
        // ware's state.
        wareHolder.selectIcon.setBackgroundResource(ware.isChoosed() ? R.drawable.pick_icon_selected : R.drawable.pick_icon_unselected);
        wareHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (AcQueryWareModel2 item : items) {
                    // The check uses reference equality, so only the tapped instance is selected,
                    // even if another ware has equal data.
                    item.setChoosed(item == ware);
                }
                // The whole list is redrawn because the row that lost its selection may be
                // anywhere.
                notifyDataSetChanged();
            }
        });
    }

    static class WareViewHolder extends RecyclerViewHolder {
        ImageView selectIcon;
        TextView nameText;
        TextView codeText;

        WareViewHolder(View itemView) {
            super(itemView);
            selectIcon = findView(R.id.iv_select);
            nameText = findView(R.id.item_ware_name);
            codeText = findView(R.id.item_matnr);
        }
    }
}
