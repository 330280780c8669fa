/*
 * Describes the WareCode entity to ObjectBox: its numeric entity ID, names and Java class, and its
 * thirteen properties with their ordinals, property IDs and value types. It also marks which
 * property is the ID, says how to read that ID from an object and names the factory that builds
 * its cursor. WareCodeCursor reads its property IDs from here, and the EntityInfo getters hand
 * these same static values to the library.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.dao.converter.PLUParseResultJsonConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class WareCode_ implements EntityInfo<WareCode> {

    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "WareCode";

    public static final String __DB_NAME = "WareCode";

    public static final Class<WareCode> __ENTITY_CLASS = WareCode.class;

    public static final CursorFactory<WareCode> __CURSOR_FACTORY = new WareCodeCursor.Factory();

    @Internal
    static final WareCodeIdGetter __ID_GETTER = new WareCodeIdGetter();

    /**
     * __INSTANCE must be initialized before the Property fields below, because each one passes it
     * as its owning entity. Static fields initialize in textual order, so moving this line down
     * would give them null.
     */
    public final static WareCode_ __INSTANCE = new WareCode_();

    /**
     * The arguments are owner, ordinal, property ID, Java type and name. The extra true marks dbId
     * as the ID property, with dbId also as its database name.
     */
    public final static Property<WareCode> dbId =
            new Property<>(__INSTANCE, 0, 1, long.class, "dbId", true, "dbId");

    public final static Property<WareCode> sku =
            new Property<>(__INSTANCE, 1, 2, long.class, "sku");

    public final static Property<WareCode> orderWareId =
            new Property<>(__INSTANCE, 2, 3, long.class, "orderWareId");

    public final static Property<WareCode> orderId =
            new Property<>(__INSTANCE, 3, 4, long.class, "orderId");

    public final static Property<WareCode> refOrderWareId =
            new Property<>(__INSTANCE, 4, 5, long.class, "refOrderWareId");

    public final static Property<WareCode> promotionId =
            new Property<>(__INSTANCE, 5, 6, long.class, "promotionId");

    public final static Property<WareCode> hostWareId =
            new Property<>(__INSTANCE, 6, 7, String.class, "hostWareId");

    public final static Property<WareCode> wareCode =
            new Property<>(__INSTANCE, 7, 8, String.class, "wareCode");

    /**
     * Stored as a String column but exposed as PLUParseResult. PLUParseResultJsonConverter maps
     * between the two, which is why WareCodeCursor.put converts the value before writing it.
     */
    public final static Property<WareCode> parsedCodeJson =
            new Property<>(__INSTANCE, 8, 9, String.class, "parsedCodeJson",
                    false, "parsedCodeJson",
                    PLUParseResultJsonConverter.class, PLUParseResult.class);

    public final static Property<WareCode> wareType =
            new Property<>(__INSTANCE, 9, 10, int.class, "wareType");

    public final static Property<WareCode> source =
            new Property<>(__INSTANCE, 10, 11, int.class, "source");

    public final static Property<WareCode> buyGiftSign =
            new Property<>(__INSTANCE, 11, 12, String.class, "buyGiftSign");

    public final static Property<WareCode> isSanshou =
            new Property<>(__INSTANCE, 12, 13, boolean.class, "isSanshou");

    /**
     * Listed in ordinal order, 0 through 12, so each property sits at the index equal to its
     * ordinal.
     */
    @SuppressWarnings("unchecked")
    public final static Property<WareCode>[] __ALL_PROPERTIES = new Property[]{
            dbId,
            sku,
            orderWareId,
            orderId,
            refOrderWareId,
            promotionId,
            hostWareId,
            wareCode,
            parsedCodeJson,
            wareType,
            source,
            buyGiftSign,
            isSanshou
    };

    public final static Property<WareCode> __ID_PROPERTY = dbId;

    @Override
    public Property<WareCode>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<WareCode> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<WareCode> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<WareCode> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<WareCode> getEntityClass() {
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


    /**
     * Reads the dbId field directly; WareCodeCursor.getId delegates here, and put writes the
     * assigned ID back into that same field.
     */
    @Internal
    static final class WareCodeIdGetter implements IdGetter<WareCode> {
        @Override
        public long getId(WareCode object) {
            return object.dbId;
        }
    }

}
