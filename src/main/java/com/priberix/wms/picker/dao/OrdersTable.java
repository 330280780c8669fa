/*
 * Describes the local database's orders table and maps between Order objects and its column names.
 * createTableSql gives the schema. apply writes a ContentValues keyed by column names into an
 * existing Order, and toCursor shows a list of orders as a cursor under the COLUMNS names. Numeric
 * values are read through WareTable.asInt and asLong, so a missing or unreadable number becomes 0.
 */
package com.priberix.wms.picker.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.util.LogUtil;

import java.util.List;

/**
 * 旧版本地数据库的订单表（orders），由 LocalProvider 建表
 */
public final class OrdersTable {

    public static final String TABLE_NAME = "orders";

    /**
     * The content URI is the provider authority followed by the table name.
     */
    public static final Uri contentUri = Uri.parse("content://com.priberix.wms.picker.data/" + TABLE_NAME);

    private OrdersTable() {
    }

    public static String createTableSql() {
        // Money and count columns default to 0 and production_type defaults to -1. The time
        // columns are TEXT, although apply reads them as numbers.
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

    /**
     * 待拣列表读取的列；_id 为订单的数据库 id
     */
    public static final String[] COLUMNS = {"_id", "order_id", "task_id", "store_id", "vender_id", "store_name",
            "total_count", "shipment_date", "shipment_time", "picking_status", "sale_type", "shipment_type",
            "block_code", "block_reason", "remarks", "batch_id", "batch_status"};

    /**
     * 把旧表列名的值写入订单；不认识的列不写。batch_id 为空或 0 表示不在批次中
     */
    public static void apply(ContentValues values, Order order) {
        // Only keys present in values are touched, so any field whose column is absent keeps its
        // value. values must not be null, because its key set is read directly.
        for (String key : values.keySet()) {
            switch (key) {
                case "order_id":
                    order.setOrderId(WareTable.asLong(values, key));
                    break;
                case "task_id":
                    order.setTaskId(WareTable.asLong(values, key));
                    break;
                case "source_order_id":
                    order.setSourceOrderId(WareTable.asLong(values, key));
                    break;
                case "batch_id":
                    String batchId = values.getAsString(key);
                    // A null batch id or the text "0" clears the batch code, which means the order
                    // is in no batch. Any other text is kept as it is. For example, batch_id "0"
                    // gives a null batch code and "B12" gives "B12".
                    order.setBatchCode(batchId == null || "0".equals(batchId) ? null : batchId);
                    break;
                case "batch_status":
                    order.setBatchStatus(WareTable.asInt(values, key));
                    break;
                case "order_status":
                    order.setOrderStatus(WareTable.asInt(values, key));
                    break;
                case "picking_status":
                    order.setPickStatus(WareTable.asInt(values, key));
                    break;
                case "exption_status":
                    order.setExceptionStatus(WareTable.asInt(values, key));
                    break;
                case "picking_start_time":
                    // The value is read with asLong, so text that can't be read as a number is
                    // stored as 0.
                    order.setStartTime(WareTable.asLong(values, key));
                    break;
                case "picking_end_time":
                // Both end-time keys set the same field. If values holds both, the one the key set
                // yields last wins.
                case "pick_end_time":
                    order.setEndTime(WareTable.asLong(values, key));
                    break;
                case "order_price":
                    order.setOrderPrice(WareTable.asLong(values, key));
                    break;
                case "freight_fee":
                    order.setFreightFee(WareTable.asLong(values, key));
                    break;
                case "promotion_price":
                    order.setPromotionPrice(WareTable.asLong(values, key));
                    break;
                case "user_coupon":
                    order.setUseCoupon(WareTable.asLong(values, key));
                    break;
                case "coupon_code_amount":
                    order.setCouponCodeAmount(WareTable.asLong(values, key));
                    break;
                case "waretotal_price_display":
                    order.setWareTotalPriceDisplay(WareTable.asLong(values, key));
                    break;
                case "warepromotion_price_display":
                    // warepromotion_price_display goes to the promotion price display, which is a
                    // separate field from promotion_price.
                    order.setPromotionPriceDisplay(WareTable.asLong(values, key));
                    break;
                case "total_count":
                    order.setTotalCount(WareTable.asInt(values, key));
                    break;
                case "reconCode":
                    // reconCode and the reason columns are stored as raw strings, and a null value
                    // stays null.
                    order.setReconCode(values.getAsString(key));
                    break;
                case "is_order_modifying":
                    order.setIsModifying(WareTable.asInt(values, key));
                    break;
                case "order_sync":
                    order.setSync(WareTable.asInt(values, key));
                    break;
                case "block_code":
                    order.setBlockCode(WareTable.asInt(values, key));
                    break;
                case "block_reason":
                    order.setBlockReason(values.getAsString(key));
                    break;
                case "intercept_block_code":
                    order.setInterceptBlockCode(WareTable.asInt(values, key));
                    break;
                case "intercept_block_reason":
                    order.setInterceptBlockReason(values.getAsString(key));
                    break;
                case "print_order_chehck":
                    order.setPrintCheck(WareTable.asInt(values, key));
                    break;
                // order_pickded_count is accepted here even though createTableSql has no such
                // column.
                case "order_pickded_count":
                    order.setPickedCount(WareTable.asInt(values, key));
                    break;
                default:
                    // Unhandled keys are only logged and skipped. These include table columns such
                    // as picker_id, erp_store_id, vender_id and production_type.
                    LogUtil.warn("OrdersTable", "unknown column: " + key);
                    break;
            }
        }
    }

    /**
     * 订单列表转成旧表列名的行
     */
    public static Cursor toCursor(List<Order> orders) {
        // The cursor uses COLUMNS, not the table schema. store_id, store_name, shipment_date and
        // several other names come from Order getters and are not columns in createTableSql. A
        // null list gives an empty cursor.
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        if (orders != null) {
            for (Order order : orders) {
                // Values follow the order of the seventeen COLUMNS entries, and _id is the order's
                // dbId. batch_id carries the batch code, which is null rather than "0" for an
                // order that apply took out of a batch.
                cursor.addRow(new Object[]{order.dbId, order.getOrderId(), order.getTaskId(), order.getStoreId(),
                        order.getVendorId(), order.getStoreName(), order.getTotalCount(), order.getShipmentDate(),
                        order.getShipmentTime(), order.getPickStatus(), order.getSaleType(), order.getShipmentType(),
                        order.getBlockCode(), order.getBlockReason(), order.getRemarks(), order.getBatchCode(),
                        order.getBatchStatus()});
            }
        }
        // For a list of two orders, the cursor has two rows of seventeen columns, in list order.
        return cursor;
    }
}
