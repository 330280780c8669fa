package com.priberix.wms.picker.dao;

import android.net.Uri;

/**
 * 旧版本地数据库的商品表（ware），由 LocalProvider 建表
 */
public final class WareTable {

    public static final String TABLE_NAME = "ware";

    public static final Uri contentUri = Uri.parse("content://com.priberix.wms.picker.data/" + TABLE_NAME);

    private WareTable() {
    }

    public static String createTableSql() {
        return "CREATE TABLE " + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "order_id INTEGER, "
                + "order_ware_id INTEGER, "
                + "sku INTEGER, "
                + "ware_name TEXT, "
                + "bar_code TEXT, "
                + "matnr TEXT, "
                + "item_num TEXT, "
                + "ware_img TEXT, "
                + "ware_count TEXT, "
                + "modified_ware_count TEXT, "
                + "original_ware_count INTEGER DEFAULT 0, "
                + "pick_warecount INTEGER DEFAULT 0, "
                + "ware_status INTEGER DEFAULT 0, "
                + "ware_handler INTEGER DEFAULT 0, "
                + "ware_change_state INTEGER DEFAULT 0, "
                + "pick_end_time TEXT, "
                + "ware_price INTEGER DEFAULT 0, "
                + "ware_weight FLOAT DEFAULT 0, "
                + "threshold FLOAT DEFAULT 0, "
                + "is_union INTEGER DEFAULT 0, "
                + "order_vip_name TEXT, "
                + "order_vip_img TEXT, "
                + "retailPrice LONG DEFAULT 0, "
                + "priceThreshold FLOAT DEFAULT 0"
                + ")";
    }
}
