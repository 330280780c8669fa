/*
 * Builds and shows an alert dialog of one item's details, laid out in code as a scrolling column
 * of text lines, with the picture above them when there is an image address. Each line comes from
 * a formatted string resource filled with a field of the item. The dialog has one button, which
 * only closes it.
 */
package com.priberix.wms.picker.view;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.util.ImageLoader;

/**
 * The details of one pick item: its picture, name, numbers, counts and storage place.
 */
public class ItemDetailDialog {
    private final Ware ware;

    private ItemDetailDialog(Ware ware) {
        this.ware = ware;
    }

    public static ItemDetailDialog newInstance(Ware ware) {
        return new ItemDetailDialog(ware);
    }

    public AlertDialog showDialog(Activity activity) {
        // Returns null without showing anything when there is no activity or it is finishing, so
        // callers must handle a null result.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding / 2, padding, padding / 2);

        if (!TextUtils.isEmpty(ware.getWareImgUrl())) {
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The placeholder shows until ImageLoader sets the picture from the address, so the
            // slot is never blank while loading.
            image.setImageResource(R.drawable.sku_default_picture);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (160 * density));
            imageParams.bottomMargin = padding / 2;
            content.addView(image, imageParams);
            ImageLoader.loadUrl(image, ware.getWareImgUrl());
        }
        // nonNull turns missing text fields into empty text, so the line shows its label alone
        // instead of the word null.
        addLine(activity, content, activity.getString(R.string.item_detail_name, nonNull(ware.getWareName())));
        addLine(activity, content, activity.getString(R.string.item_detail_item_num, nonNull(ware.getItemNum())));
        addLine(activity, content, activity.getString(R.string.item_detail_matnr, nonNull(ware.getMatnr())));
        // The SKU id is turned into text before formatting, unlike the counts below, which are
        // passed as they are.
        addLine(activity, content, activity.getString(R.string.item_detail_sku, String.valueOf(ware.getSkuId())));
        addLine(activity, content, activity.getString(R.string.item_detail_count, ware.getWareNum()));
        addLine(activity, content, activity.getString(R.string.item_detail_picked, ware.getPickWareCount()));
        // The storage line is added only when a code exists; otherwise the dialog has no such
        // line.
        if (!TextUtils.isEmpty(ware.getWareHouseCode())) {
            addLine(activity, content, activity.getString(R.string.item_detail_house, ware.getWareHouseCode()));
        }

        // The ScrollView keeps all lines reachable when the picture and text are taller than the
        // dialog.
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(content);
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_pro_detail_title)
                .setView(scrollView)
                .setPositiveButton(R.string.dialog_default_right_title, null)
                .show();
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    private static void addLine(Activity activity, LinearLayout parent, String text) {
        TextView line = new TextView(activity);
        line.setText(text);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        line.setTextColor(activity.getResources().getColor(R.color.text_black));
        line.setPadding(0, (int) (4 * activity.getResources().getDisplayMetrics().density), 0, 0);
        parent.addView(line);
    }
}
