/*
 * Describes the OrderPackBox entity to ObjectBox. It defines one Property per field, giving its
 * ordinal, property id, Java type and name, plus the entity name, the entity id, a cursor factory
 * and an id getter. OrderPackBoxCursor reads the property ids from here when it writes. The store
 * finds the key through getIdProperty and getIdGetter. All values are static and built when the
 * class is first initialised.
 */
package com.priberix.wms.picker.packbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class OrderPackBox_ implements EntityInfo<OrderPackBox> {
    /**
     * This field must be declared before the properties, because static fields initialise in
     * textual order. Each Property constructor receives __INSTANCE, which would still be null if
     * this line moved below them.
     */
    public static final OrderPackBox_ __INSTANCE = new OrderPackBox_();
    public static final Property<OrderPackBox>[] __ALL_PROPERTIES;
    /**
     * The arguments are the owning info, the ordinal, the property id, the Java type and the name.
     * A boxed type such as Long marks a field that may be null, which is why the cursor tests it
     * before writing.
     */
    public static final Property<OrderPackBox> vendorId = new Property<>(__INSTANCE, 0, 1, Long.class, "vendorId");
    public static final Property<OrderPackBox> vendorName = new Property<>(__INSTANCE, 1, 2, String.class, "vendorName");
    public static final Property<OrderPackBox> erpStoreId = new Property<>(__INSTANCE, 2, 3, Long.class, "erpStoreId");
    public static final Property<OrderPackBox> erpStoreName = new Property<>(__INSTANCE, 3, 4, String.class, "erpStoreName");
    public static final Property<OrderPackBox> groupBatchNum = new Property<>(__INSTANCE, 5, 6, String.class, "groupBatchNum");
    public static final Property<OrderPackBox> groupId = new Property<>(__INSTANCE, 6, 7, String.class, "groupId");
    public static final Property<OrderPackBox> groupName = new Property<>(__INSTANCE, 7, 8, String.class, "groupName");
    public static final Property<OrderPackBox> pickBatchCode = new Property<>(__INSTANCE, 8, 9, String.class, "pickBatchCode");
    public static final Property<OrderPackBox> boxCode = new Property<>(__INSTANCE, 9, 10, String.class, "boxCode");
    public static final Property<OrderPackBox> boxType = new Property<>(__INSTANCE, 10, 11, long.class, "boxType");
    public static final Property<OrderPackBox> boxTypeName = new Property<>(__INSTANCE, 11, 12, String.class, "boxTypeName");
    public static final Property<OrderPackBox> boxStatus = new Property<>(__INSTANCE, 12, 13, int.class, "boxStatus");
    public static final Property<OrderPackBox> bindTime = new Property<>(__INSTANCE, 13, 14, Long.class, "bindTime");
    public static final Property<OrderPackBox> boxPackType = new Property<>(__INSTANCE, 14, 15, int.class, "boxPackType");
    /**
     * Ordinal and property id differ here: shipmentType has ordinal 15 but id 20, and
     * OrderPackBoxCursor tags its value with 20. The ids of remark through pickerId (16 to 22)
     * show that ids do not simply follow the ordinals.
     */
    public static final Property<OrderPackBox> shipmentType = new Property<>(__INSTANCE, 15, 20, int.class, "shipmentType");
    public static final Property<OrderPackBox> remark = new Property<>(__INSTANCE, 16, 16, String.class, "remark");
    public static final Property<OrderPackBox> created = new Property<>(__INSTANCE, 17, 17, Long.class, "created");
    public static final Property<OrderPackBox> modified = new Property<>(__INSTANCE, 18, 18, Long.class, "modified");
    public static final Property<OrderPackBox> localTime = new Property<>(__INSTANCE, 19, 19, long.class, "localTime");
    public static final Property<OrderPackBox> versions = new Property<>(__INSTANCE, 20, 21, long.class, "versions");
    public static final Property<OrderPackBox> pickerId = new Property<>(__INSTANCE, 21, 22, Long.class, "pickerId");
    /**
     * This is the only property flagged as the id, with ordinal 4 and property id 5. The extra
     * arguments mark it as the key and give its database name.
     */
    public static final Property<OrderPackBox> id = new Property<>(__INSTANCE, 4, 5, long.class, "id", true, "id");

    public final static String __DB_NAME = "OrderPackBox";
    public final static int __ENTITY_ID = 8;
    public final static String __ENTITY_NAME = "OrderPackBox";
    public final static Class<OrderPackBox> __ENTITY_CLASS = OrderPackBox.class;
    public final static CursorFactory<OrderPackBox> __CURSOR_FACTORY = new OrderPackBoxCursor.EntityCursorFactory();
    @Internal
    static final EntityIdGetter idGetter = new EntityIdGetter();
    public static final Property<OrderPackBox> __ID_PROPERTY;

    static {
        // Array positions follow the ordinals 0 to 21. That is why id appears fifth, between
        // erpStoreName and groupBatchNum, even though it is declared last.
        __ALL_PROPERTIES = new Property[]{
                vendorId,
                vendorName,
                erpStoreId,
                erpStoreName,
                id,
                groupBatchNum,
                groupId,
                groupName,
                pickBatchCode,
                boxCode,
                boxType,
                boxTypeName,
                boxStatus,
                bindTime,
                boxPackType,
                shipmentType,
                remark,
                created,
                modified,
                localTime,
                versions,
                pickerId
        };
        // This assignment runs after all properties exist, so getIdProperty returns the non-null
        // id Property.
        __ID_PROPERTY = id;
    }

    @Override
    public Property<OrderPackBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<OrderPackBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<OrderPackBox> getEntityClass() {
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
    public IdGetter<OrderPackBox> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<OrderPackBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Internal
    static final class EntityIdGetter implements IdGetter<OrderPackBox> {
        @Override
        public long getId(OrderPackBox object) {
            return object.getId();
        }
    }
}
