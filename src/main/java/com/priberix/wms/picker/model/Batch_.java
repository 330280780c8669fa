/*
 * Describes the Batch entity to ObjectBox for queries and storage: its class, database and entity
 * names, entity id, cursor factory, id getter and its three stored properties.
 */
package com.priberix.wms.picker.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Batch". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Batch_ implements EntityInfo<Batch> {

    // Leading underscores for static constants to avoid name collisions with entity properties.
    public static final Class<Batch> __ENTITY_CLASS = Batch.class;
    public static final String __DB_NAME = "Batch";
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "Batch";

    /**
     * Creates the cursors the store uses to read and write Batch rows.
     */
    public static final CursorFactory<Batch> __CURSOR_FACTORY = new BatchCursor.Factory();
    @Internal
    static final BatchIdGetter __ID_GETTER = new BatchIdGetter();
    public static final Batch_ __INSTANCE = new Batch_();

    /**
     * The arguments are the entity info, the ordinal within __ALL_PROPERTIES, the property id, the
     * Java type and the name; dbId is also flagged as the id property and given the database name
     * dbId.
     */
    public static final Property<Batch> dbId = new Property<>(__INSTANCE, 0, 1, long.class, "dbId", true, "dbId");
    public static final Property<Batch> batchCode = new Property<>(__INSTANCE, 1, 2, String.class, "batchCode");
    public static final Property<Batch> batchStatus = new Property<>(__INSTANCE, 2, 3, int.class, "batchStatus");

    /**
     * The array order must match each property's ordinal: dbId 0, batchCode 1, batchStatus 2.
     */
    public static final Property<Batch>[] __ALL_PROPERTIES = new Property[]{
    dbId,
    batchCode,
    batchStatus
    };

    public static final Property<Batch> __ID_PROPERTY = dbId;

    @Override
    public Property<Batch>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<Batch> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<Batch> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public IdGetter<Batch> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<Batch> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Returns the literal rather than __DB_NAME, as getEntityId and getEntityName also do, so each
     * literal must be kept equal to its constant.
     */
    @Override
    public String getDbName() {
        return "Batch";
    }

    @Override
    public int getEntityId() {
        return 1;
    }

    @Override
    public String getEntityName() {
        return "Batch";
    }

    @Internal
    static final class BatchIdGetter implements IdGetter<Batch> {
        @Override
        public long getId(Batch object) {
        // Reads the dbId field directly; ObjectBox treats an id of 0 as an object that has not
        // been stored yet.
        return object.dbId;
        }
    }

}
