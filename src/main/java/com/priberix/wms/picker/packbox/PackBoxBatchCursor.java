/*
 * Writes PackBoxBatch objects in a single native collect call, since one string and two longs fit
 * one slot group. That call both opens and completes the put, passes dbId as the key, and stores
 * the returned key straight back into the public dbId field.
 */
package com.priberix.wms.picker.packbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class PackBoxBatchCursor extends Cursor<PackBoxBatch> {
    private static final PackBoxBatch_.EntityIdGetter idGetter = PackBoxBatch_.idGetter;

    private final static int __ID_localTime = PackBoxBatch_.localTime.id;
    private final static int __ID_boxId = PackBoxBatch_.boxId.id;
    private final static int __ID_pickBatchCode = PackBoxBatch_.pickBatchCode.id;

    public PackBoxBatchCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PackBoxBatch_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(PackBoxBatch entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(PackBoxBatch entity) {
        String pickBatchCode = entity.getPickBatchCode();
        int __id5 = pickBatchCode != null ? __ID_pickBatchCode : 0;
        // PUT_FLAG_FIRST | PUT_FLAG_COMPLETE makes this one call the whole put. A null
        // pickBatchCode sends id 0, so its slot is skipped. localTime and boxId are written with
        // their property ids on every put.
        entity.dbId = collect313311(cursor, entity.dbId, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id5, pickBatchCode, 0, null, 0, null, 0, null,
                __ID_localTime, entity.getLocalTime(), __ID_boxId, entity.getBoxId(),
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        return entity.dbId;
    }

    @Internal
    static final class EntityCursorFactory implements CursorFactory<PackBoxBatch> {
        @Override
        public Cursor<PackBoxBatch> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PackBoxBatchCursor(tx, cursor, boxStore);
        }
    }
}
