/*
 * Describes the local database's task table: its name, a content URI built from the provider
 * authority and that name, and the SQL that creates it.
 */
package com.priberix.wms.picker.dao;

import android.net.Uri;

/**
 * 旧版本地数据库的任务表（task），由 LocalProvider 建表
 */
public final class TaskTable {

    public static final String TABLE_NAME = "task";

    public static final Uri contentUri = Uri.parse("content://com.priberix.wms.picker.data/" + TABLE_NAME);

    private TaskTable() {
    }

    public static String createTableSql() {
        // Each row holds a type, text data, a status, a reference id and a user id. execute_times
        // starts at 0.
        return "CREATE TABLE " + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "type INTEGER, "
                + "data TEXT, "
                + "status INTEGER, "
                + "ref_object_id INTEGER, "
                + "execute_times INTEGER DEFAULT 0, "
                + "last_error TEXT, "
                + "user_id INTEGER"
                + ")";
    }
}
