/*
 * Describes the local database's warecode table (name, content URI, creation SQL) and builds
 * cursors that show WareCode objects under column names, one row per code in COLUMNS order.
 */
package com.priberix.wms.picker.dao;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.priberix.wms.picker.model.WareCode;

import java.util.List;

/**
 * 旧版本地数据库的商品码表（warecode），由 LocalProvider 建表
 */
public final class WareCodeTable {

    public static final String TABLE_NAME = "warecode";

    public static final Uri contentUri = Uri.parse("content://com.priberix.wms.picker.data/" + TABLE_NAME);

    private WareCodeTable() {
    }

    /**
     * promotion_id, ware_type and source default to 0. The raw code and its parsed form are kept
     * in separate columns.
     */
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

    /**
     * 扫码列表读取的列；_id 为码的数据库 id，parsed_code_json 为解析结果的 JSON
     */
    public static final String[] COLUMNS = {"_id", "order_id", "order_ware_id", "sku", "ware_code",
            "parsed_code_json", "buy_gift_sign", "ware_type", "source"};

    public static Cursor toCursor(List<WareCode> codes) {
        // The cursor names differ from the table: parsed_code_json takes the place of parsed_code,
        // and promotion_id is left out. A null list gives an empty cursor.
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        if (codes != null) {
            for (WareCode code : codes) {
                // The row must have exactly nine values in COLUMNS order, because MatrixCursor
                // rejects a row of any other length. The parsed code is serialized with fastjson,
                // or left null when there is none.
                cursor.addRow(new Object[]{code.dbId, code.getOrderId(), code.getOrderWareId(), code.getSku(),
                        code.getWareCode(), code.getParsedCodeJson() == null ? null : JSON.toJSONString(code.getParsedCodeJson()),
                        code.getBuyGiftSign(), code.getWareType(), code.getSource()});
            }
        }
        return cursor;
    }
}
