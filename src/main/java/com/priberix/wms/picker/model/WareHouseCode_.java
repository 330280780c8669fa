/*
 * Describes the WareHouseCode entity to ObjectBox: its entity name, model entity id 6, database
 * name, the cursor factory that writes it, the id getter, and one Property per stored column.
 * Queries name their columns through the static Property fields. __ALL_PROPERTIES lists those
 * fields in ordinal order, and the getters at the end return the shared static objects. Each
 * Property carries its ordinal, meaning its position in that array, and its model id.
 * WareHouseCodeCursor copies these ids for put, so this class and the cursor change together.
 */
package com.priberix.wms.picker.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "WareHouseCode". Can be used for QueryBuilder and for referencing DB names.
 */
public final class WareHouseCode_ implements EntityInfo<WareHouseCode> {

    public static final String __ENTITY_NAME = "WareHouseCode";

    /**
     * Identifies this entity in the store's model. Ware_ uses 4 for its entity, so each entity
     * keeps its own number.
     */
    public static final int __ENTITY_ID = 6;

    public static final Class<WareHouseCode> __ENTITY_CLASS = WareHouseCode.class;

    public static final String __DB_NAME = "WareHouseCode";

    /**
     * The store calls this factory, through getCursorFactory, whenever it needs a cursor for this
     * entity.
     */
    public static final CursorFactory<WareHouseCode> __CURSOR_FACTORY = new WareHouseCodeCursor.Factory();

    @Internal
    static final WareHouseCodeIdGetter __ID_GETTER = new WareHouseCodeIdGetter();

    /**
     * Must stay above the Property fields, because each one takes this instance as its owner.
     * Static initializers run top to bottom, so moving this line below them would hand them null.
     */
    public static final WareHouseCode_ __INSTANCE = new WareHouseCode_();

    /**
     * Ordinal 0 and model id 1. The true flag marks it as the id property, stored under the name
     * "dbId", and it is the column the cursor fills with the assigned id.
     */
    public static final Property<WareHouseCode> dbId = new Property<>(__INSTANCE, 0, 1, long.class, "dbId", true, "dbId");

    /**
     * From here on, each Property gives its ordinal, then its model id, then its Java type and
     * name. The stored column name is the same as the field name.
     */
    public static final Property<WareHouseCode> storehouseId = new Property<>(__INSTANCE, 1, 2, String.class, "storehouseId");

    public static final Property<WareHouseCode> itemNum = new Property<>(__INSTANCE, 2, 3, String.class, "itemNum");

    public static final Property<WareHouseCode> matnr = new Property<>(__INSTANCE, 3, 4, String.class, "matnr");

    public static final Property<WareHouseCode> wareNum = new Property<>(__INSTANCE, 4, 5, int.class, "wareNum");

    public static final Property<WareHouseCode> skuId = new Property<>(__INSTANCE, 5, 6, long.class, "skuId");

    public static final Property<WareHouseCode> containerId = new Property<>(__INSTANCE, 6, 7, String.class, "containerId");

    public static final Property<WareHouseCode> orderWareId = new Property<>(__INSTANCE, 7, 8, long.class, "orderWareId");

    public static final Property<WareHouseCode> pickedCount = new Property<>(__INSTANCE, 8, 9, int.class, "pickedCount");

    public static final Property<WareHouseCode> orderId = new Property<>(__INSTANCE, 9, 10, long.class, "orderId");

    public static final Property<WareHouseCode> inputSource = new Property<>(__INSTANCE, 10, 11, int.class, "inputSource");

    /**
     * Ordinal 11 but model id 13, while maxCount below has ordinal 12 and id 12. The ordinal
     * follows array position and the id is fixed by the model, so the two numbers need not match.
     */
    public static final Property<WareHouseCode> recommend = new Property<>(__INSTANCE, 11, 13, int.class, "recommend");

    public static final Property<WareHouseCode> maxCount = new Property<>(__INSTANCE, 12, 12, int.class, "maxCount");

    @SuppressWarnings("unchecked")
    public static final Property<WareHouseCode>[] __ALL_PROPERTIES = new Property[]{
            dbId,
            storehouseId,
            itemNum,
            matnr,
            wareNum,
            skuId,
            containerId,
            orderWareId,
            pickedCount,
            orderId,
            inputSource,
            recommend,
            maxCount
    };

    /**
     * getIdProperty returns this, so queries on the primary key use dbId.
     */
    public static final Property<WareHouseCode> __ID_PROPERTY = dbId;

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<WareHouseCode> getEntityClass() {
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
    public CursorFactory<WareHouseCode> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<WareHouseCode> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<WareHouseCode> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<WareHouseCode>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Return the ID of the given WareHouseCode.
     */
    @Internal
    static final class WareHouseCodeIdGetter implements IdGetter<WareHouseCode> {
        /**
         * Reads the dbId field directly, with no null check on the object. The cursor's put writes
         * the store-assigned id back into that same field.
         */
        @Override
        public long getId(WareHouseCode object) {
            return object.dbId;
        }
    }

}
