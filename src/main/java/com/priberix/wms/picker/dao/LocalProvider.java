/*
 * Exposes a local SQLite database of picking data (tasks, orders, wares, batches and ware codes)
 * to other components through content URIs. Each call maps its URI to a table route via a static
 * UriMatcher and the routes array, runs the matching SQLite operation, and notifies observers of
 * the changed URI. A nested SQLiteOpenHelper creates the five tables and migrates the schema
 * between versions. The "drop all tables" URI is handled only by delete, which rebuilds the whole
 * schema instead of deleting rows.
 */
package com.priberix.wms.picker.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.priberix.wms.picker.util.Logger2;

public class LocalProvider extends ContentProvider {

    private static final String TAG = "LocalProvider";
    /**
     * Matcher codes at or below this value are never resolved to a route, which excludes both
     * UriMatcher.NO_MATCH (-1) and code 0.
     */
    private static final int INVALID_MATCH_INDEX = 0;
    private static final String AUTHORITY = "com.priberix.wms.picker.data";
    /**
     * Each route's position in this array must equal the code registered for its path in
     * uriMatcher, because findRouteByIndex uses the match code directly as the array index. Entry
     * 0 is never returned by findRouteByIndex.
     */
    public static final TableRoute[] routes = new TableRoute[]{
            new TableRoute("", WareCodeDao.contentUri),
            new TableRoute("task", TaskTable.contentUri),
            new TableRoute("orders", OrdersTable.contentUri),
            new TableRoute("ware", WareTable.contentUri),
            new TableRoute("batch", BatchTable.contentUri),
            new TableRoute("warecode", WareCodeTable.contentUri)
    };

    /**
     * Created once in onCreate and shared by every operation; all data calls depend on it being
     * non-null.
     */
    private DbHelper dbHelper;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Code 0 only serves the drop-all URI; delete detects that URI by comparing it with
        // WareCodeDao.contentUri rather than through this code.
        uriMatcher.addURI(AUTHORITY, "", 0);//drop all tables
        uriMatcher.addURI(AUTHORITY, "task", 1);
        uriMatcher.addURI(AUTHORITY, "orders", 2);
        uriMatcher.addURI(AUTHORITY, "ware", 3);
        uriMatcher.addURI(AUTHORITY, "batch", 4);
        uriMatcher.addURI(AUTHORITY, "warecode", 5);
    }

    @Override
    public void shutdown() {
        Logger2.d(TAG, "shutdown");
        // Closes the database connections owned by the helper, so later calls reopen the database.
        if (dbHelper != null)dbHelper.close();
        super.shutdown();
    }

    @Override
    public boolean onCreate() {
        Logger2.d(TAG, "onCreate");
        // The existence check only feeds the log; creation or upgrade happens on the first
        // getWritableDatabase or getReadableDatabase call, not here.
        boolean exist = getContext().getDatabasePath(DbHelper.DATABASE_NAME).exists();
        Logger2.d(TAG, "isExistDbFile:" + exist);
        logDbExistence(exist);
        boolean result = true;
        try {
            // Constructing the helper does not open the database, so a false result only reflects
            // a constructor failure, not a schema error.
            dbHelper = new DbHelper(getContext(), DbHelper.DATABASE_NAME, null, DbHelper.DATABASE_VERSION);
        } catch (Exception e) {
            Logger2.e(TAG, "Create DB fail." +e.getMessage());
            result = false;
        }
        return result;
    }

    private void logDbExistence(boolean isExistDbFile) {
        if (isExistDbFile) {
            Logger2.i(TAG, "db exist");
        } else {
            Logger2.i(TAG, "db not exist");
        }
    }

    private SQLiteDatabase getWritableDb() {
        return dbHelper.getWritableDatabase();
    }

    private SQLiteDatabase getReadableDb() {
        return dbHelper.getReadableDatabase();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri added = null;
        Logger2.i(TAG, "insert: uri=" + uri);
        SQLiteDatabase db = getWritableDb();
        if (db!=null&&values!=null) {
            TableRoute route = findRoute(uri);
            if (route == null) {
                Logger2.e(TAG, "calling insert on an unknown URI: " + uri);
                throw new IllegalArgumentException("Unknow URL:" + uri);
            }
            Logger2.d(TAG, "insert: " + route.tableName + ", values:" + values.toString());
            // replace rather than insert: a row that conflicts on a unique key is deleted and the
            // new row inserted, so repeated inserts of the same record do not fail. A returned id
            // of -1 means nothing was written, so the method returns null without notifying.
            long id = db.replace(route.tableName, null, values);
            if (id > 0) {
                added = Uri.withAppendedPath(route.contentUri, "" + id);
                getContext().getContentResolver().notifyChange(added, null);
            }
        }
        return added;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesList) {
        Logger2.i(TAG, "bulkInsert: uri=" + uri);
        SQLiteDatabase db = getWritableDb();
        // Empty or missing input returns 0 before the URI is checked, so an unknown URI with no
        // values does not throw.
        if (db==null || valuesList==null || valuesList.length==0 ) return 0;
        TableRoute route = getRouteOrThrow(uri);
        return bulkInsertRows(valuesList, db, route);
    }

    /**
     * All rows go into one transaction. Unlike insert, this uses plain insert, so a row that
     * conflicts on a unique key yields -1 and is not counted, without aborting the batch.
     */
    private int bulkInsertRows(ContentValues[] valuesList, SQLiteDatabase db, TableRoute route) {
        int resultCount = 0;
        String tableName = route.tableName;
        try {
            db.beginTransaction();
            for (ContentValues values : valuesList) {
                Logger2.d(TAG, "insert: " + tableName + ", values:" + values.toString());
                long id = db.insert(tableName, null, values);
                if (id > 0) {
                    resultCount++;
                    Uri added = Uri.withAppendedPath(route.contentUri, "" + id);
                    // A change notification is sent per inserted row while the transaction is
                    // still open.
                    getContext().getContentResolver().notifyChange(added, null);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // If an insert throws, setTransactionSuccessful is skipped, so endTransaction in
            // finally rolls back every row of the batch; the value returned is the count reached
            // before the failure.
            return resultCount;
        } finally {
            if (db.inTransaction()) db.endTransaction();
        }
        return resultCount;
    }

    private TableRoute getRouteOrThrow(Uri uri) {
        TableRoute route = findRoute(uri);
        if (route == null) {
            Logger2.e(TAG, "calling insert on an unknown URI: " + uri);
            throw new IllegalArgumentException("Unknow URI:" + uri);
        }
        return route;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        Logger2.d(TAG, "delete: " + uri + ", where:" + where + ", args:" + joinArgs(whereArgs));
        int count = 0;
        SQLiteDatabase db = getWritableDb();
        if (db!=null) {
            // The drop-all URI drops and recreates all five tables; count stays 0 and no
            // notification is sent, whatever where clause was passed.
            if (uri.compareTo(WareCodeDao.contentUri) == 0) {
                dbHelper.recreateDatabase(db);
            } else {
                TableRoute route = findRoute(uri);
                if (route == null) {
                    Logger2.e(TAG, "calling delete on an unknown URI: " + uri);
                    throw new IllegalArgumentException("Unknow URL:" + uri);
                }
                count = db.delete(route.tableName, where, whereArgs);
                // Observers are notified on the URI the caller passed, and only when at least one
                // row was removed.
                if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        TableRoute route = findRoute(uri);
        if (route == null) {
            Logger2.e(TAG, "calling getType on an unknown URI: " + uri);
            throw new IllegalArgumentException("Unknown URI: "+uri);
        }
        // The MIME type is built from the table name, e.g. the "task" URI yields
        // "vnd.android.cursor.dir/task".
        return "vnd.android.cursor.dir/" + route.tableName;
    }

    /**
     * Used only for logging. Each argument is followed by a comma, so {"a","b"} gives "a,b,"; null
     * or empty input gives "".
     */
    private static String joinArgs(String[] args) {
        String value = "";
        if (args!=null && args.length!=0) {
            StringBuffer sb = new StringBuffer();
            for (String s : args) sb.append(s).append(",");
            value = sb.toString();
        }
        return value;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger2.d(TAG, "query: " + uri);
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDb();
        if (db==null)  return null;
        TableRoute route = findRoute(uri);
        if (route == null) {
            Logger2.e(TAG, "calling query on an unknown URI: " + uri);
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        // An empty sort order is turned into null so the builder omits the ORDER BY clause.
        String pickSortOrder = TextUtils.isEmpty(sortOrder) ? null : sortOrder;
        String sql;
        if (TextUtils.isEmpty(selection)) {
            sql = SQLiteQueryBuilder.buildQueryString(false, route.tableName, projection, null,
                    null, null, pickSortOrder, null);
        } else {
            String groupBy = null;
            String having = null;
            String pickWhere = selection;
            // The selection may carry GROUP BY and HAVING clauses, which are split off here
            // because buildQueryString takes them as separate arguments. The search is
            // case-insensitive but the pieces keep their original case. For "status=? group by
            // batch_id having count(*)>1", pickWhere becomes "status=?", remains (after the
            // 10-character " group by ") is "batch_id having count(*)>1", groupBy becomes
            // "batch_id" and, after the 8-character " having ", having becomes "count(*)>1".
            int groupByIndex = pickWhere.toLowerCase().indexOf(" group by ");
            if (groupByIndex >= 0) {
                pickWhere = pickWhere.substring(0, groupByIndex);
                String remains = selection.substring(groupByIndex + 10);
                int havingIndex = remains.toLowerCase().indexOf(" having ");
                // Requires a positive index, so a remainder that begins with " having " is kept
                // whole as the GROUP BY text.
                if (havingIndex > 0) {
                    groupBy = remains.substring(0, havingIndex);
                    having = remains.substring(havingIndex + 8);
                } else {
                    groupBy = remains;
                }
            }
            sql = SQLiteQueryBuilder.buildQueryString(false, route.tableName, projection, pickWhere,
                    groupBy, having, pickSortOrder, null);
        }
        Logger2.d(TAG, "query sql: " + sql);
        // The "?" placeholders are bound from selectionArgs against the rebuilt SQL, so their
        // order must still match the order of "?" in the selection, group by and having text.
        cursor = db.rawQuery(sql, selectionArgs);

        if (cursor == null) {
            Logger2.e(TAG, "null cursor for query: " + uri);
        } else {
            // setNotificationUri生成一个观察者的二级代理ObserverWrapper,
            // 这个二级代理ObserverWrapper换成binder的方式注册到ContentService的"接收者数组"里面去,
            // 也可以理解为，每创建一个游标就会在ContentService中注册一个observer,
            // 监听uri是否改变，改变的时候回调上面register时候的观察者接口，
            // 该接口可以让应用层注册自己的观察者接口，当变化回调应用层注册的观察者处理变化
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
                      String[] whereArgs) {
        Logger2.i(TAG, "update: uri=" + uri);
        int count = 0;
        SQLiteDatabase db = getWritableDb();
        if (db==null) return 0;
        TableRoute route = findRoute(uri);
        if (route == null) {
            Logger2.e(TAG, "calling update on an unknown URI: " + uri);
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Logger2.d(TAG, "update: " + route.tableName + ", values:" + values.toString() + ", where:" + where + ", args:" + joinArgs(whereArgs));
        count = db.update(route.tableName, values, where, whereArgs);
        Logger2.d(TAG, "count: "+count);
        if (count > 0) {
            // Unlike delete, observers are notified on the table's own content URI rather than the
            // URI passed in.
            getContext().getContentResolver().notifyChange(route.contentUri, null);
        }
        return count;
    }

    /**
     * Public and static so other classes can resolve a URI to its table without a provider
     * instance; returns null for any URI that is not one of the five table paths.
     */
    public static TableRoute findRoute(Uri uri) {
        int match = uriMatcher.match(uri);
        return findRouteByIndex(match);
    }

    public static TableRoute findRouteByIndex(int idx) {
        // Valid indexes are 1 through routes.length - 1; index 0 and negative codes give null.
        boolean isInvalid = idx<=INVALID_MATCH_INDEX || idx>=routes.length;
        return isInvalid ? null : routes[idx];
    }

    /**
     * Owns the schema: onCreate and recreateDatabase build the five tables from each table class's
     * SQL, and upgradeTables migrates between versions.
     */
    private static class DbHelper extends SQLiteOpenHelper {
        public static final String DATABASE_NAME = "dmallpicker.db";
        /**
         * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open; a matching
         * case must be added to upgradeTables for any new schema change.
         */
        private static final int DATABASE_VERSION = 34;
        Context context;

        public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
            super(context, name, factory, version);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger2.d(TAG, "Create database");
            db.execSQL(TaskTable.createTableSql());
            db.execSQL(OrdersTable.createTableSql());
            db.execSQL(WareTable.createTableSql());
            db.execSQL(BatchTable.createTableSql());
            db.execSQL(WareCodeTable.createTableSql());
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            Logger2.d(TAG, "onOpen(readonly:" + db.isReadOnly());
            super.onOpen(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger2.d(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
            // A version that is not higher is ignored rather than treated as an error.
            if (newVersion <= oldVersion)
                return;

            if (!upgradeTables(db, oldVersion, newVersion)) {
                // Throwing here makes the database open fail, so a broken migration surfaces to
                // the caller instead of leaving a partly altered schema in use.
                throw new IllegalStateException("Upgrade from " + oldVersion + " to " + newVersion + " failed");
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only logs, leaving the existing tables unchanged.
            Logger2.d(TAG, "Downgrading database from version " + oldVersion + " to " + newVersion);
        }

        public void dropAllTables(SQLiteDatabase db) {
            Logger2.d(TAG, "Drop database");
            db.execSQL("drop table if EXISTS task");
            db.execSQL("drop table if EXISTS orders");
            db.execSQL("drop table if EXISTS ware");
            db.execSQL("drop table if EXISTS batch");
            db.execSQL("drop table if EXISTS warecode");
        }

        /**
         * Drops and then rebuilds every table, discarding all stored rows; used by delete on the
         * drop-all URI.
         */
        public void recreateDatabase(SQLiteDatabase db) {
            dropAllTables(db);
            onCreate(db);
        }

        private boolean upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger2.e(TAG, "upgrade From " + oldVersion + " To " + newVersion + " begin!");
            boolean result = true;
            try {
                // The whole migration runs in one transaction, so on any exception endTransaction
                // in finally rolls back every step already applied.
                db.beginTransaction();
                // Databases older than version 30 are not migrated step by step; all tables are
                // dropped and recreated, losing their data.
                if (oldVersion < 30) {
                    Logger2.i(TAG, "batch+scale upgrade!!!!");
                    db.execSQL("drop table if EXISTS task");
                    db.execSQL("drop table if EXISTS orders");
                    db.execSQL("drop table if EXISTS ware");
                    db.execSQL("drop table if EXISTS batch");
                    db.execSQL("drop table if EXISTS warecode");
                    db.execSQL(TaskTable.createTableSql());
                    db.execSQL(OrdersTable.createTableSql());
                    db.execSQL(WareTable.createTableSql());
                    db.execSQL(BatchTable.createTableSql());
                    db.execSQL(WareCodeTable.createTableSql());
                } else {
                    // Applies each version's changes in order from oldVersion + 1 up to
                    // newVersion. From 31 to 34 the steps for 32, 33 and 34 all run; from 32 to 33
                    // only the production_type column is added. Versions with no case only log.
                    for (int i = oldVersion + 1; i <= newVersion; i++) {
                        switch (i) {
                            case 32:
                                db.execSQL("ALTER TABLE 'orders' ADD 'print_order_chehck' INTEGER DEFAULT 0");
                                db.execSQL("ALTER TABLE 'orders' ADD 'print_order_source' INTEGER DEFAULT 0");
                                db.execSQL("ALTER TABLE 'orders' ADD 'order_vip_tag' INTEGER DEFAULT 0");
                                db.execSQL("ALTER TABLE 'ware' ADD 'ware_weight' FLOAT DEFAULT 0");
                                db.execSQL("ALTER TABLE 'ware' ADD 'threshold' FLOAT DEFAULT 0");
                                db.execSQL("ALTER TABLE 'ware' ADD 'is_union' INTEGER DEFAULT 0");
                                db.execSQL("ALTER TABLE 'ware' ADD 'order_vip_name' TEXT");
                                db.execSQL("ALTER TABLE 'ware' ADD 'order_vip_img' TEXT");
                                break;
                            case 33:
                                db.execSQL("ALTER TABLE 'orders' ADD 'production_type' INTEGER DEFAULT -1");
                                break;
                            case 34:
                                db.execSQL("ALTER TABLE 'ware' ADD 'retailPrice' LONG DEFAULT 0");
                                db.execSQL("ALTER TABLE 'ware' ADD 'priceThreshold' FLOAT DEFAULT 0");
                                break;
                        }
                        Logger2.i(TAG, "Upgrading From " + oldVersion + " To " + i);
                    }
                }
                db.setTransactionSuccessful();
                Logger2.e(TAG, "upgrade From " + oldVersion + " To " + newVersion + " end!");
            } catch (Exception e) {
                result = false;
                Logger2.e(TAG, "exception! upgrade From " + oldVersion + " To " + newVersion + " " + e.getMessage());
            } finally {
                db.endTransaction();
            }
            return result;
        }

    }


    /**
     * Pairs a table name with the content URI used for change notifications and for the URIs
     * returned by insert.
     */
    static class TableRoute {
        String tableName;
        Uri contentUri;

        TableRoute(String tableName, Uri contentUri) {
            this.tableName = tableName;
            this.contentUri = contentUri;
        }

    }

}
