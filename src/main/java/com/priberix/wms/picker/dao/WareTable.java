/*
 * Describes the local database's ware table and maps between Ware objects and its column names.
 * apply writes a ContentValues keyed by column names into an existing Ware, and toCursor shows
 * wares as rows under COLUMNS. asInt and asLong are the number readers that this class and
 * OrdersTable share; they turn missing or unreadable values into 0.
 */
package com.priberix.wms.picker.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.util.LogUtil;

import java.util.List;

/**
 * 旧版本地数据库的商品表（ware），由 LocalProvider 建表
 */
public final class WareTable {

    public static final String TABLE_NAME = "ware";

    public static final Uri contentUri = Uri.parse("content://com.priberix.wms.picker.data/" + TABLE_NAME);

    private WareTable() {
    }

    public static String createTableSql() {
        // Counts and states default to 0. ware_count and modified_ware_count are TEXT columns
        // here, although apply reads them as ints.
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

    /**
     * 旧表的列，按 createTableSql 的顺序；_id 为商品的数据库 id
     */
    public static final String[] COLUMNS = {"_id", "order_id", "order_ware_id", "sku", "ware_name", "bar_code",
            "matnr", "item_num", "ware_img", "ware_count", "modified_ware_count", "original_ware_count",
            "pick_warecount", "ware_status", "ware_handler", "ware_change_state", "pick_end_time", "ware_price",
            "ware_weight", "threshold", "is_union"};

    /**
     * 把旧表列名的值写入商品；不认识的列不写
     */
    public static void apply(ContentValues values, Ware ware) {
        // Only eight keys are written, and absent keys leave the ware unchanged. Columns such as
        // ware_name or bar_code are logged as unknown and skipped. For example, {ware_status: 2,
        // bar_code: "x"} sets the status to 2 and logs bar_code.
        for (String key : values.keySet()) {
            switch (key) {
                case "pick_end_time":
                    // pick_end_time is kept as text, unlike the numeric end time that
                    // OrdersTable.apply reads.
                    ware.setPickEndTime(values.getAsString(key));
                    break;
                case "ware_change_state":
                    ware.setWareChangeState(asInt(values, key));
                    break;
                case "modified_ware_count":
                    ware.setModifiedWareCount(asInt(values, key));
                    break;
                case "pick_warecount":
                    ware.setPickWareCount(asInt(values, key));
                    break;
                case "ware_status":
                    ware.setWareStatus(asInt(values, key));
                    break;
                case "ware_handler":
                    ware.setIsWareHandle(asInt(values, key));
                    break;
                case "ware_count":
                    ware.setWareCount(asInt(values, key));
                    break;
                case "original_ware_count":
                    // original_ware_count is set through setOriginWareNum, which is the same field
                    // toCursor writes back as original_ware_count.
                    ware.setOriginWareNum(asInt(values, key));
                    break;
                default:
                    LogUtil.warn("WareTable", "unknown column: " + key);
                    break;
            }
        }
    }

    /**
     * A missing or non-numeric value counts as 0.
     */
    static int asInt(ContentValues values, String key) {
        // This method is package-private so OrdersTable, in the same package, can share it.
        try {
            Integer value = values.getAsInteger(key);
            // Unboxing a null Integer would throw, so a missing key and a stored null both map to
            // 0.
            return value == null ? 0 : value;
        } catch (NumberFormatException e) {
            // A NumberFormatException from the conversion also yields 0, so callers never see it.
            return 0;
        }
    }

    /**
     * Applies the asInt rule to longs: a missing, null or unreadable value gives 0L.
     * OrdersTable.apply reads ids, times and money fields through this method.
     */
    static long asLong(ContentValues values, String key) {
        try {
            Long value = values.getAsLong(key);
            return value == null ? 0L : value;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * 商品列表转成旧表列名的行
     */
    public static Cursor toCursor(List<Ware> wares) {
        // The cursor has the 21 COLUMNS names, which are the first 21 schema columns.
        // order_vip_name, order_vip_img, retailPrice and priceThreshold are left out. A null list
        // gives an empty cursor.
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        if (wares != null) {
            for (Ware ware : wares) {
                // Values follow COLUMNS order and must match its length, or MatrixCursor rejects
                // the row. _id is the ware's dbId, and is_union is written as 1 or 0.
                cursor.addRow(new Object[]{ware.dbId, ware.getOrderId(), ware.getOrderWareId(), ware.getSku(),
                        ware.getWareName(), ware.getBarCode(), ware.getMatnr(), ware.getItemNum(), ware.getWareImg(),
                        ware.getWareCount(), ware.getModifiedWareCount(), ware.getOriginWareNum(),
                        ware.getPickWareCount(), ware.getWareStatus(), ware.getIsWareHandle(),
                        ware.getWareChangeState(), ware.getPickEndTime(), ware.getWarePrice(), ware.getWareWeight(),
                        ware.getThreshold(), ware.isUnion() ? 1 : 0});
            }
        }
        return cursor;
    }
}
