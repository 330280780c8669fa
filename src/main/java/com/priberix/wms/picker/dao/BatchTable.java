/*
 * Describes the local database's batch table: its name, a content URI built from the provider
 * authority and that name, and the SQL that creates it.
 */
package com.priberix.wms.picker.dao;

import android.net.Uri;

/**
 * 旧版本地数据库的批次表（batch），由 LocalProvider 建表
 */
public final class BatchTable {

    public static final String TABLE_NAME = "batch";

    public static final Uri contentUri = Uri.parse("content://com.priberix.wms.picker.data/" + TABLE_NAME);

    private BatchTable() {
    }

    public static String createTableSql() {
        // Only _id is a key, and batch_status starts at 0.
        return "CREATE TABLE " + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "batch_id TEXT, "
                + "batch_status INTEGER DEFAULT 0, "
                + "task_ids TEXT"
                + ")";
    }
}
