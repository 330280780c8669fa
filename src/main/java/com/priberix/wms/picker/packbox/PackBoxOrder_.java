/*
 * Describes the PackBoxOrder entity, whose key property is orderId at ordinal 1. It lists four
 * properties and supplies the entity name and entity id. It also hands out a cursor factory and an
 * id getter that reads getOrderId. PackBoxOrderCursor takes the pickerId, batchCode and pickStatus
 * ids from here.
 */
package com.priberix.wms.picker.packbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class PackBoxOrder_ implements EntityInfo<PackBoxOrder> {
    /**
     * Kept first, so each Property constructed below receives a non-null owner.
     */
    public static final PackBoxOrder_ __INSTANCE = new PackBoxOrder_();
    public static final Property<PackBoxOrder>[] __ALL_PROPERTIES;
    public static final Property<PackBoxOrder> pickerId = new Property<>(__INSTANCE, 0, 1, long.class, "pickerId");
    /**
     * This is the only property flagged as the id, so orderId doubles as the store key.
     */
    public static final Property<PackBoxOrder> orderId = new Property<>(__INSTANCE, 1, 2, long.class, "orderId", true, "orderId");
    public static final Property<PackBoxOrder> batchCode = new Property<>(__INSTANCE, 2, 3, String.class, "batchCode");
    public static final Property<PackBoxOrder> pickStatus = new Property<>(__INSTANCE, 3, 4, int.class, "pickStatus");

    public final static int __ENTITY_ID = 11;
    public final static Class<PackBoxOrder> __ENTITY_CLASS = PackBoxOrder.class;
    public final static CursorFactory<PackBoxOrder> __CURSOR_FACTORY = new PackBoxOrderCursor.EntityCursorFactory();
    @Internal
    static final EntityIdGetter idGetter = new EntityIdGetter();
    /**
     * Assigned in the static block. __DB_NAME and __ENTITY_NAME are string constants, so their
     * position after this line does not affect initialisation.
     */
    public static final Property<PackBoxOrder> __ID_PROPERTY;
    public final static String __DB_NAME = "PackBoxOrder";

    public static final String __ENTITY_NAME = "PackBoxOrder";

    static {
        // Array positions follow the ordinals, which puts orderId second.
        __ALL_PROPERTIES = new Property[]{
                pickerId,
                orderId,
                batchCode,
                pickStatus
        };
        __ID_PROPERTY = orderId;
    }

    @Override
    public Property<PackBoxOrder>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<PackBoxOrder> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<PackBoxOrder> getEntityClass() {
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
    public IdGetter<PackBoxOrder> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<PackBoxOrder> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Internal
    static final class EntityIdGetter implements IdGetter<PackBoxOrder> {
        @Override
        public long getId(PackBoxOrder object) {
            return object.getOrderId();
        }
    }
}
