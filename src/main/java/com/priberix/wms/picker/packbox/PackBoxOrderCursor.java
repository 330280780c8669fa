/*
 * Writes PackBoxOrder objects in one native collect call whose key is orderId. The batchCode
 * string and the pickerId and pickStatus values share a single slot group. The key returned by the
 * call is written back through setOrderId.
 */
package com.priberix.wms.picker.packbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class PackBoxOrderCursor extends Cursor<PackBoxOrder> {
    private static final PackBoxOrder_.EntityIdGetter idGetter = PackBoxOrder_.idGetter;

    private final static int __ID_pickerId = PackBoxOrder_.pickerId.id;
    private final static int __ID_batchCode = PackBoxOrder_.batchCode.id;
    private final static int __ID_pickStatus = PackBoxOrder_.pickStatus.id;

    public PackBoxOrderCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PackBoxOrder_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(PackBoxOrder entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(PackBoxOrder entity) {
        String batchCode = entity.getBatchCode();
        int __id2 = batchCode != null ? __ID_batchCode : 0;
        // Passing getOrderId as the key makes the caller's orderId the stored key, and the
        // returned key then replaces it on the entity. pickStatus travels in the second long slot,
        // alongside pickerId in the first. A null batchCode sends id 0, so its string slot is
        // skipped.
        long id = collect313311(cursor, entity.getOrderId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, batchCode, 0, null, 0, null, 0, null,
                __ID_pickerId, entity.getPickerId(), __ID_pickStatus, entity.getPickStatus(),
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setOrderId(id);
        return id;
    }

    @Internal
    static final class EntityCursorFactory implements CursorFactory<PackBoxOrder> {
        @Override
        public Cursor<PackBoxOrder> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PackBoxOrderCursor(tx, cursor, boxStore);
        }
    }
}
