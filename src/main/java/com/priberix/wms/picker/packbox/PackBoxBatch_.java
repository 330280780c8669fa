/*
 * Describes the PackBoxBatch entity: four properties with dbId as the key, plus the entity name,
 * the entity id, a cursor factory and an id getter. PackBoxBatchCursor reads the localTime, boxId
 * and pickBatchCode ids from here. The store finds the key through getIdProperty and getIdGetter,
 * and the getter reads the dbId field directly.
 */
package com.priberix.wms.picker.packbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class PackBoxBatch_ implements EntityInfo<PackBoxBatch> {
    /**
     * This field must stay above the property fields. They receive __INSTANCE during static
     * initialisation and would get null if it came later.
     */
    public static final PackBoxBatch_ __INSTANCE = new PackBoxBatch_();
    public static final Property<PackBoxBatch>[] __ALL_PROPERTIES;
    /**
     * The key property has ordinal 0 and property id 1, and is flagged as the id with database
     * name dbId.
     */
    public static final Property<PackBoxBatch> dbId = new Property<>(__INSTANCE, 0, 1, long.class, "dbId", true, "dbId");
    public static final Property<PackBoxBatch> localTime = new Property<>(__INSTANCE, 1, 2, long.class, "localTime");
    public static final Property<PackBoxBatch> boxId = new Property<>(__INSTANCE, 2, 3, long.class, "boxId");
    public static final Property<PackBoxBatch> pickBatchCode = new Property<>(__INSTANCE, 3, 4, String.class, "pickBatchCode");

    public final static String __DB_NAME = "PackBoxBatch";
    public final static int __ENTITY_ID = 10;
    public final static String __ENTITY_NAME = "PackBoxBatch";
    public final static Class<PackBoxBatch> __ENTITY_CLASS = PackBoxBatch.class;
    public final static CursorFactory<PackBoxBatch> __CURSOR_FACTORY = new PackBoxBatchCursor.EntityCursorFactory();
    @Internal
    static final EntityIdGetter idGetter = new EntityIdGetter();
    public static final Property<PackBoxBatch> __ID_PROPERTY;

    static {
        // Array positions match ordinals 0 to 3, with dbId first.
        __ALL_PROPERTIES = new Property[]{
                dbId,
                localTime,
                boxId,
                pickBatchCode
        };
        // Set after the properties exist, so getIdProperty never returns null.
        __ID_PROPERTY = dbId;
    }

    @Override
    public Property<PackBoxBatch>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<PackBoxBatch> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<PackBoxBatch> getEntityClass() {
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
    public IdGetter<PackBoxBatch> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<PackBoxBatch> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Internal
    static final class EntityIdGetter implements IdGetter<PackBoxBatch> {
        @Override
        public long getId(PackBoxBatch object) {
            return object.dbId;
        }
    }
}
