package com.priberix.wms.picker.dao;

import android.net.Uri;

/**
 * 旧版本地数据库的商品码表（warecode），由 LocalProvider 建表
 */
public final class WareCodeTable {

    public static final String TABLE_NAME = "warecode";

    public static final Uri contentUri = Uri.parse("content://com.priberix.wms.picker.data/" + TABLE_NAME);

    private WareCodeTable() {
    }

    public static String createTableSql() {
        return "CREATE TABLE " + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "order_id INTEGER, "
                + "order_ware_id INTEGER, "
                + "sku INTEGER, "
                + "promotion_id INTEGER DEFAULT 0, "
                + "buy_gift_sign TEXT, "
                + "ware_type INTEGER DEFAULT 0, "
                + "ware_code TEXT, "
                + "parsed_code TEXT, "
                + "source INTEGER DEFAULT 0"
                + ")";
    }
}
