/*
 * Describes the PackBoxWare entity to the ObjectBox store: its table name, its entity id, every
 * persisted field with its position, model property id and Java type, and how to read the primary
 * key from an object. The store reaches this metadata through the EntityInfo getters, builds
 * cursors through the cursor factory to read and write rows, and reads an object's key through the
 * id getter, which returns its dbId field. All of the state is static and built once when the
 * class loads. Initialisation order matters: __INSTANCE has to exist before the Property fields
 * that pass it to their constructors.
 */
package com.priberix.wms.picker.packbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;

/**
 * Properties for entity "PackBoxWare".
 */
public final class PackBoxWare_ implements EntityInfo<PackBoxWare> {

    // Constants for easy and safe access from Java
    public static final String __DB_NAME = "PackBoxWare";
    /**
     * The number this entity is registered under in the store's model; getEntityId returns it.
     */
    public static final int __ENTITY_ID = 9;
    public static final String __ENTITY_NAME = "PackBoxWare";
    public static final Class<PackBoxWare> __ENTITY_CLASS = PackBoxWare.class;
    public static final io.objectbox.internal.CursorFactory<PackBoxWare> __CURSOR_FACTORY = new PackBoxWareCursor.EntityCursorFactory();
    /**
     * A single shared getter instance, handed out by getIdGetter on every call.
     */
    @Internal
    static final DbIdGetter dbIdGetter = new DbIdGetter();
    /**
     * Static fields initialise in source order, so this must stay above the Property fields; moved
     * below them, each Property would receive null as its entity.
     */
    public static final PackBoxWare_ __INSTANCE = new PackBoxWare_();
    /**
     * The second argument is the position in __ALL_PROPERTIES, the third is the model property id,
     * and true marks dbId as the primary key.
     */
    public static final Property<PackBoxWare> dbId = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "dbId", true, "dbId");
    public static final Property<PackBoxWare> boxId = new Property<>(__INSTANCE, 1, 2, Long.TYPE, "boxId");
    public static final Property<PackBoxWare> orderId = new Property<>(__INSTANCE, 2, 3, Long.TYPE, "orderId");
    /**
     * The position is 3, but the model property id is 16, so positions follow declaration order
     * while property ids need not run in sequence.
     */
    public static final Property<PackBoxWare> id = new Property<>(__INSTANCE, 3, 16, Long.TYPE, "id");
    public static final Property<PackBoxWare> wareId = new Property<>(__INSTANCE, 4, 12, Long.TYPE, "wareId");
    public static final Property<PackBoxWare> itemNum = new Property<>(__INSTANCE, 5, 4, String.class, "itemNum");
    public static final Property<PackBoxWare> pickNum = new Property<>(__INSTANCE, 6, 5, Integer.TYPE, "pickNum");
    public static final Property<PackBoxWare> matnr = new Property<>(__INSTANCE, 7, 6, String.class, "matnr");
    public static final Property<PackBoxWare> wareName = new Property<>(__INSTANCE, 8, 7, String.class, "wareName");
    public static final Property<PackBoxWare> scanPlu = new Property<>(__INSTANCE, 9, 8, String.class, "scanPlu");
    /**
     * Boxed types such as Integer.class here let the field hold null, unlike the primitive
     * Long.TYPE and Integer.TYPE fields.
     */
    public static final Property<PackBoxWare> scanPluType = new Property<>(__INSTANCE, 10, 9, Integer.class, "scanPluType");
    public static final Property<PackBoxWare> warePrice = new Property<>(__INSTANCE, 11, 10, Long.class, "warePrice");
    public static final Property<PackBoxWare> wareWeight = new Property<>(__INSTANCE, 12, 11, Double.class, "wareWeight");
    public static final Property<PackBoxWare> shipmentType = new Property<>(__INSTANCE, 13, 13, Integer.TYPE, "shipmentType");
    public static final Property<PackBoxWare> pickBatchCode = new Property<>(__INSTANCE, 14, 14, String.class, "pickBatchCode");
    public static final Property<PackBoxWare> pickerId = new Property<>(__INSTANCE, 15, 15, Long.TYPE, "pickerId");
    public static final Property<PackBoxWare> storageType = new Property<>(__INSTANCE, 16, 17, Integer.class, "storageType");
    /**
     * The array order has to match each property's position argument, from dbId at 0 to
     * storageType at 16.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Property<PackBoxWare>[] __ALL_PROPERTIES = new Property[]{
            dbId,
            boxId,
            orderId,
            id,
            wareId,
            itemNum,
            pickNum,
            matnr,
            wareName,
            scanPlu,
            scanPluType,
            warePrice,
            wareWeight,
            shipmentType,
            pickBatchCode,
            pickerId,
            storageType
    };
    /**
     * The same object as element 0 of __ALL_PROPERTIES, not a separate descriptor.
     */
    public static final Property<PackBoxWare> __ID_PROPERTY = dbId;

    @SuppressWarnings("unchecked")
    @Override
    public Property<PackBoxWare>[] getAllProperties() {
        // Returns the shared static array itself, so a caller that writes into it changes it for
        // every other user.
        return __ALL_PROPERTIES;
    }

    @Internal
    static final class DbIdGetter implements io.objectbox.internal.IdGetter<PackBoxWare> {
        @Override
        public long getId(PackBoxWare object) {
            // Reads the field directly, without any check, so a null object fails with
            // NullPointerException.
            return object.dbId;
        }
    }

    @Override
    public io.objectbox.internal.CursorFactory<PackBoxWare> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<PackBoxWare> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.internal.IdGetter<PackBoxWare> getIdGetter() {
        return dbIdGetter;
    }

    @Override
    public Property<PackBoxWare> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }
}
