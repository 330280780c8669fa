/*
 * Writes WareHouseCode objects into the ObjectBox store. The nested Factory builds a cursor for a
 * given transaction and native cursor handle. put reads every persisted field through the entity
 * getters and hands them to native collect calls in three batches: the four strings, then three
 * longs with wareNum, then the remaining four ints together with the current dbId. The property
 * ids it passes are copied from WareHouseCode_ at class load, so this class and that metadata must
 * agree on every id. getId goes through the id getter that WareHouseCode_ also holds.
 */
package com.priberix.wms.picker.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for entity {@link WareHouseCode}.
 * Call {@link #put(Object)} to persist objects.
 */
public final class WareHouseCodeCursor extends Cursor<WareHouseCode> {
    /**
     * WareHouseCode_.__CURSOR_FACTORY holds one instance of this class, and the store asks it for
     * a cursor bound to the given transaction.
     */
    @Internal
    static final class Factory implements CursorFactory<WareHouseCode> {
        @Override
        public Cursor<WareHouseCode> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WareHouseCodeCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Shared with WareHouseCode_, so getId here and getIdGetter there read dbId the same way.
     */
    private static final WareHouseCode_.WareHouseCodeIdGetter ID_GETTER = WareHouseCode_.__ID_GETTER;

    /**
     * Read once from the Property objects in WareHouseCode_. Changing an id there changes which
     * column put writes here.
     */
    private static final int __ID_storehouseId = WareHouseCode_.storehouseId.id;
    private static final int __ID_itemNum = WareHouseCode_.itemNum.id;
    private static final int __ID_matnr = WareHouseCode_.matnr.id;
    private static final int __ID_wareNum = WareHouseCode_.wareNum.id;
    private static final int __ID_skuId = WareHouseCode_.skuId.id;
    private static final int __ID_containerId = WareHouseCode_.containerId.id;
    private static final int __ID_orderWareId = WareHouseCode_.orderWareId.id;
    private static final int __ID_pickedCount = WareHouseCode_.pickedCount.id;
    private static final int __ID_orderId = WareHouseCode_.orderId.id;
    private static final int __ID_inputSource = WareHouseCode_.inputSource.id;
    private static final int __ID_recommend = WareHouseCode_.recommend.id;
    private static final int __ID_maxCount = WareHouseCode_.maxCount.id;

    /**
     * Ties the native cursor handle to the WareHouseCode_ metadata instance, which describes the
     * entity's properties.
     */
    public WareHouseCodeCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WareHouseCode_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(WareHouseCode entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box in ObjectBox.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(WareHouseCode entity) {
        // A null string is sent with id 0 instead of its property id, so the native side skips
        // that slot rather than storing a null. For example, a record built by the nine-argument
        // constructor has containerId null, giving __id2 = 0.
        int __id4 = entity.getStorehouseId() != null ? __ID_storehouseId : 0;
        int __id5 = entity.getItemNum() != null ? __ID_itemNum : 0;
        int __id6 = entity.getMatnr() != null ? __ID_matnr : 0;
        int __id2 = entity.getContainerId() != null ? __ID_containerId : 0;
        // The first batch passes 0 as the object id and flag 1, starting a new record buffer that
        // the next two calls add to. Only the last call, at the end of put, commits it.
        collect400000(cursor, 0, 1, __id4, entity.getStorehouseId(), __id5, entity.getItemNum(), __id6, entity.getMatnr(), __id2, entity.getContainerId());

        // Collect all other properties into a byte buffer, then put all together (efficient IO).
        collect004000(cursor, 0, 0, __ID_skuId, entity.getSkuId(), __ID_orderWareId, entity.getOrderWareId(), __ID_orderId, entity.getOrderId(), __ID_wareNum, entity.getWareNum());

        // Collect all other properties into a byte buffer, then put all together (efficient IO).
        long __assignedId = collect004000(cursor, entity.dbId, 2, __ID_pickedCount, entity.getPickedCount(), __ID_inputSource, entity.getInputSource(), __ID_recommend, entity.getRecommend(), __ID_maxCount, entity.getMaxCount());
        // The final collect passes entity.dbId with flag 2 and completes the record. Under
        // ObjectBox rules a dbId of 0 gets a newly assigned id, while a nonzero dbId overwrites
        // that record. Writing the returned id back means a second put of the same object updates
        // the record rather than inserting a copy.
        entity.dbId = __assignedId;
        return __assignedId;
    }
}
