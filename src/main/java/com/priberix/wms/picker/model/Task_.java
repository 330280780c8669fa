/*
 * Describes the Task entity to ObjectBox: its stored name, numeric entity id, cursor factory, id
 * getter and one Property per persisted field. Queries and boxes reach the fields through these
 * static Property constants, while the EntityInfo methods hand the same shared singletons to the
 * store. The int columns type and status are written through TaskTypeConverter and
 * TaskStatusConverter, so Task holds TaskType and TaskStatus values while the database holds ints.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.dao.converter.TaskStatusConverter;
import com.priberix.wms.picker.dao.converter.TaskTypeConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Task".
 */
public final class Task_ implements EntityInfo<Task> {

    public static final String __DB_NAME = "Task";

    /**
     * Returned by getEntityId; the store identifies the Task entity by this number.
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "Task";

    public static final Class<Task> __ENTITY_CLASS = Task.class;

    public static final CursorFactory<Task> __CURSOR_FACTORY = new TaskCursor.Factory();

    @Internal
    static final TaskIdGetter __ID_GETTER = new TaskIdGetter();

    public static final Task_ __INSTANCE = new Task_();

    /**
     * Arguments are entity info, ordinal, property id, Java type, name, an id flag (true only
     * here) and the database column name.
     */
    public static final Property<Task> dbId =
            new Property<>(__INSTANCE, 0, 1, long.class, "dbId", true, "dbId");

    /**
     * TaskTypeConverter maps between the TaskType on the object and the int in the column.
     */
    public static final Property<Task> type =
            new Property<>(__INSTANCE, 1, 2, int.class, "type", false, "type",
                    TaskTypeConverter.class, TaskType.class);

    public static final Property<Task> data =
            new Property<>(__INSTANCE, 2, 3, String.class, "data");

    public static final Property<Task> status =
            new Property<>(__INSTANCE, 3, 4, int.class, "status", false, "status",
                    TaskStatusConverter.class, TaskStatus.class);

    public static final Property<Task> refObjectId =
            new Property<>(__INSTANCE, 4, 5, long.class, "refObjectId");

    public static final Property<Task> executeTimes =
            new Property<>(__INSTANCE, 5, 6, int.class, "executeTimes");

    public static final Property<Task> lastError =
            new Property<>(__INSTANCE, 6, 7, String.class, "lastError");

    public static final Property<Task> userId =
            new Property<>(__INSTANCE, 7, 8, long.class, "userId");

    /**
     * Each property's ordinal, 0 to 7, equals its index in this array; keep the two in step when
     * adding a property.
     */
    @SuppressWarnings("unchecked")
    public static final Property<Task>[] __ALL_PROPERTIES = new Property[]{
            dbId,
            type,
            data,
            status,
            refObjectId,
            executeTimes,
            lastError,
            userId
    };

    public static final Property<Task> __ID_PROPERTY = dbId;

    @Override
    public Property<Task>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<Task> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Task> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public IdGetter<Task> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<Task> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Internal
    static final class TaskIdGetter implements IdGetter<Task> {
        /**
         * Reads dbId straight from the object, matching dbId as the id property above.
         */
        @Override
        public long getId(Task object) {
            return object.dbId;
        }
    }

}
