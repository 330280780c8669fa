/*
 * Writes Task entities into the ObjectBox store. The nested factory builds one cursor per
 * transaction, and put gathers the Task's fields into a single native call, turning the two enum
 * fields into integers through the converters along the way. The id the store returns is written
 * back into dbId, so a later put of the same object updates its record instead of adding one.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.dao.converter.TaskStatusConverter;
import com.priberix.wms.picker.dao.converter.TaskTypeConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for entity {@link Task}.
 * Call {@link #put(Object)} to persist objects.
 */
public final class TaskCursor extends Cursor<Task> {
    @Internal
    static final class Factory implements CursorFactory<Task> {
        @Override
        public Cursor<Task> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TaskCursor(tx, cursor, boxStore);
        }
    }

    private static final Task_.TaskIdGetter ID_GETTER = Task_.__ID_GETTER;

    /**
     * Each cursor owns its converter instances; they are called only for non-null enums, so they
     * never see null here.
     */
    private final TaskTypeConverter typeConverter = new TaskTypeConverter();
    private final TaskStatusConverter statusConverter = new TaskStatusConverter();

    /**
     * Property ids are looked up once; passing one of these with a value tells the store which
     * property that value fills.
     */
    private static final int __ID_type = Task_.type.id;
    private static final int __ID_data = Task_.data.id;
    private static final int __ID_status = Task_.status.id;
    private static final int __ID_refObjectId = Task_.refObjectId.id;
    private static final int __ID_executeTimes = Task_.executeTimes.id;
    private static final int __ID_lastError = Task_.lastError.id;
    private static final int __ID_userId = Task_.userId.id;

    public TaskCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Task_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Task entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(Task entity) {
        String data = entity.getData();
        // A null string is sent with id 0, which leaves that slot unused, so the property is
        // stored as absent rather than as text.
        int __id2 = data != null ? __ID_data : 0;
        String lastError = entity.getLastError();
        int __id6 = lastError != null ? __ID_lastError : 0;
        TaskType type = entity.getType();
        int __id1 = type != null ? __ID_type : 0;
        TaskStatus status = entity.getStatus();
        int __id3 = status != null ? __ID_status : 0;

        // Slots run as strings, then longs, then ints: data and lastError take two string slots,
        // refObjectId and userId two long slots, and type, status and executeTimes three int
        // slots; each unused slot gets id 0 and a value of 0 or null.
        long __assignedId = collect313311(cursor, entity.dbId, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, data, __id6, lastError, 0, null, 0, null,
                __ID_refObjectId, entity.getRefObjectId(), __ID_userId, entity.getUserId(), 0, 0,
                __id1, __id1 != 0 ? typeConverter.convertToDatabaseValue(type) : 0,
                __id3, __id3 != 0 ? statusConverter.convertToDatabaseValue(status) : 0,
                __ID_executeTimes, entity.getExecuteTimes(),
                0, 0, 0, 0);

        entity.dbId = __assignedId;
        return __assignedId;
    }
}
