/*
 * Binds cursor rows of the ware table to change_pro_ware_item views through RefWareAdapter's row
 * holder, passing the single present icon so every row is shown as a present.
 */
package com.priberix.wms.picker.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.priberix.wms.picker.R;

import java.util.Collections;

/**
 * Rows of the presents of the source ware in ChangeProActivity, read from the ware table and
 * marked with the present icon.
 */
class PresentWareAdapter extends CursorAdapter {

    private final ChangeProActivity activity;

    PresentWareAdapter(Context context, ChangeProActivity activity, Cursor cursor) {
        // The true flag turns on CursorAdapter's auto-requery, as in RefWareAdapter.
        super(context, cursor, true);
        this.activity = activity;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View root = View.inflate(context, R.layout.change_pro_ware_item, null);
        // The holder is stored in the tag so bindView, which may get a recycled view, reads it
        // back without repeating the view lookups.
        root.setTag(new RefWareAdapter.WareRowHolder(root));
        return root;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        RefWareAdapter.WareRowHolder holder = (RefWareAdapter.WareRowHolder) view.getTag();
        holder.bind(cursor, Collections.singletonList(R.drawable.mz_zp));
    }
}
