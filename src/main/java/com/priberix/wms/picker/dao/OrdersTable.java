package com.priberix.wms.picker.dao;

import android.net.Uri;

/**
 * 旧版本地数据库的订单表（orders），由 LocalProvider 建表
 */
public final class OrdersTable {

    public static final String TABLE_NAME = "orders";

    public static final Uri contentUri = Uri.parse("content://com.priberix.wms.picker.data/" + TABLE_NAME);

    private OrdersTable() {
    }

    public static String createTableSql() {
        return "CREATE TABLE " + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "order_id INTEGER, "
                + "task_id INTEGER, "
                + "source_order_id INTEGER, "
                + "batch_id TEXT, "
                + "batch_status INTEGER DEFAULT 0, "
                + "picker_id INTEGER, "
                + "erp_store_id INTEGER, "
                + "vender_id INTEGER, "
                + "order_status INTEGER, "
                + "picking_status INTEGER, "
                + "exption_status INTEGER DEFAULT 0, "
                + "picking_start_time TEXT, "
                + "picking_end_time TEXT, "
                + "pick_end_time TEXT, "
                + "order_price INTEGER DEFAULT 0, "
                + "freight_fee INTEGER DEFAULT 0, "
                + "promotion_price INTEGER DEFAULT 0, "
                + "user_coupon INTEGER DEFAULT 0, "
                + "coupon_code_amount INTEGER DEFAULT 0, "
                + "waretotal_price_display INTEGER DEFAULT 0, "
                + "warepromotion_price_display INTEGER DEFAULT 0, "
                + "total_count INTEGER DEFAULT 0, "
                + "reconCode TEXT, "
                + "is_order_modifying INTEGER DEFAULT 0, "
                + "order_sync INTEGER DEFAULT 0, "
                + "block_code INTEGER DEFAULT 0, "
                + "block_reason TEXT, "
                + "intercept_block_code INTEGER DEFAULT 0, "
                + "intercept_block_reason TEXT, "
                + "print_order_chehck INTEGER DEFAULT 0, "
                + "print_order_source INTEGER DEFAULT 0, "
                + "order_vip_tag INTEGER DEFAULT 0, "
                + "production_type INTEGER DEFAULT -1"
                + ")";
    }
}
