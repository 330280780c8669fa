/*
 * Writes Batch entities into the ObjectBox store. The nested factory builds one cursor per
 * transaction. put packs batchCode and batchStatus into a single native call and then stores the
 * returned id back in dbId.
 */
package com.priberix.wms.picker.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for entity {@link Batch}.
 * Call {@link #put(Object)} to persist objects.
 */
public final class BatchCursor extends Cursor<Batch> {
    @Internal
    static final class Factory implements CursorFactory<Batch> {
        @Override
        public Cursor<Batch> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BatchCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Reads the id from the entity's dbId field through the entity's id getter.
     */
    private static final Batch_.BatchIdGetter ID_GETTER = Batch_.__ID_GETTER;

    private static final int __ID_batchCode = Batch_.batchCode.id;
    private static final int __ID_batchStatus = Batch_.batchStatus.id;

    public BatchCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Batch_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Batch entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(Batch entity) {
        String batchCode = entity.getBatchCode();
        // With a null code the slot id is 0, so nothing is written for batchCode instead of a
        // string value.
        int __id1 = batchCode != null ? __ID_batchCode : 0;

        // batchCode fills the first string slot and batchStatus the first int slot; every other
        // slot passes id 0 and stays unused.
        long __assignedId = collect313311(cursor, entity.dbId, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, batchCode, 0, null, 0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                __ID_batchStatus, entity.getBatchStatus(), 0, 0, 0, 0,
                0, 0, 0, 0);

        // Writing the id back means that a second put of the same object updates its stored record
        // instead of adding a new one.
        entity.dbId = __assignedId;
        return __assignedId;
    }
}
