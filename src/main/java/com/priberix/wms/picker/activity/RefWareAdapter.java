package com.priberix.wms.picker.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.view.ImageTextView;

import java.util.List;

/**
 * Rows of the related wares of the source ware in ChangeProActivity, read from the ware table:
 * name, bar code, code and picked count.
 */
class RefWareAdapter extends CursorAdapter {

    private final ChangeProActivity activity;

    RefWareAdapter(Context context, ChangeProActivity activity, Cursor cursor) {
        super(context, cursor, true);
        this.activity = activity;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View root = View.inflate(context, R.layout.change_pro_ware_item, null);
        root.setTag(new WareRowHolder(root));
        return root;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        WareRowHolder holder = (WareRowHolder) view.getTag();
        holder.bind(cursor, null);
    }

    /**
     * Views of one ware row (change_pro_ware_item), filled from a row of the ware table.
     */
    static class WareRowHolder {
        final ImageTextView nameView;
        final TextView codeText;
        final TextView idText;
        final TextView countText;
        final View deleteView;

        WareRowHolder(View root) {
            nameView = (ImageTextView) root.findViewById(R.id.pro_name_view);
            codeText = (TextView) root.findViewById(R.id.pro_code_txt);
            idText = (TextView) root.findViewById(R.id.pro_id_txt);
            countText = (TextView) root.findViewById(R.id.change_pro_count);
            deleteView = root.findViewById(R.id.ware_code_delete_img);
        }

        void bind(Cursor cursor, List<Integer> icons) {
            nameView.setImageTxt(getString(cursor, "ware_name"), icons);
            codeText.setText(getString(cursor, "bar_code"));
            idText.setText(getString(cursor, "matnr"));
            countText.setText(getString(cursor, "modified_ware_count"));
        }

        /**
         * The column's text, or "" when the table has no such column or the value is null.
         */
        static String getString(Cursor cursor, String column) {
            int index = cursor.getColumnIndex(column);
            if (index < 0 || cursor.isNull(index)) {
                return "";
            }
            return cursor.getString(index);
        }
    }
}
