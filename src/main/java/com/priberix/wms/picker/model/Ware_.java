/*
 * Describes the Ware entity to ObjectBox: its entity name, model entity id 4, database name, the
 * WareCursor factory that writes it, the id getter, and seventy-one Property objects, one per
 * stored column. Queries name their columns through these static fields. __ALL_PROPERTIES holds
 * them in ordinal order, and the interface methods at the end return the shared static objects.
 * Three properties are stored as strings but read back as richer types through converters:
 * extendFields, oosWareHouseCodes and promotionWare. Model ids are not contiguous and often differ
 * from ordinals, so a new property needs an unused id and an ordinal equal to its array position.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.dao.converter.PromotionWareConverter;
import com.priberix.wms.picker.dao.converter.StringListConverter;
import com.priberix.wms.picker.dao.converter.WareExtendFieldConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * Properties for entity "Ware". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Ware_ implements EntityInfo<Ware> {

    public static final String __ENTITY_NAME = "Ware";

    /**
     * Distinct from WareHouseCode's entity id 6. The store finds this entity's records by this
     * number.
     */
    public static final int __ENTITY_ID = 4;

    public static final Class<Ware> __ENTITY_CLASS = Ware.class;

    public static final String __DB_NAME = "Ware";

    /**
     * Hands the store a WareCursor factory, so WareCursor's cached property ids have to match the
     * ids declared below.
     */
    public static final CursorFactory<Ware> __CURSOR_FACTORY = new WareCursor.Factory();

    @Internal
    static final WareIdGetter __ID_GETTER = new WareIdGetter();

    /**
     * Placed before every Property field, because each one passes this instance as its owner.
     * Static initialization runs in source order, so moving this line lower would give those
     * properties a null owner.
     */
    public static final Ware_ __INSTANCE = new Ware_();

    /**
     * The id property: ordinal 0, model id 1, with the true flag. The store assigns its value on
     * put.
     */
    public static final Property<Ware> dbId = new Property<>(__INSTANCE, 0, 1, long.class, "dbId", true, "dbId");

    /**
     * An ordinary long column with model id 2, separate from dbId. A query on id filters by this
     * stored value, not by the store's primary key.
     */
    public static final Property<Ware> id = new Property<>(__INSTANCE, 1, 2, long.class, "id");

    /**
     * Ordinal 2 but model id 70. The id ties the property to its stored column and the ordinal to
     * its array slot, so they vary independently, as with the other two category ids at 71 and 72.
     */
    public static final Property<Ware> categoryIdL1 = new Property<>(__INSTANCE, 2, 70, long.class, "categoryIdL1");

    /**
     * Model ids 3, 5, 7 and 13 belong to no property in this list. Properties are matched by id,
     * not by position, so the gaps do not shift other columns.
     */
    public static final Property<Ware> categoryNameL1 = new Property<>(__INSTANCE, 3, 4, String.class, "categoryNameL1");

    public static final Property<Ware> categoryIdL2 = new Property<>(__INSTANCE, 4, 71, long.class, "categoryIdL2");

    public static final Property<Ware> categoryNameL2 = new Property<>(__INSTANCE, 5, 6, String.class, "categoryNameL2");

    public static final Property<Ware> categoryIdL3 = new Property<>(__INSTANCE, 6, 72, long.class, "categoryIdL3");

    public static final Property<Ware> categoryNameL3 = new Property<>(__INSTANCE, 7, 8, String.class, "categoryNameL3");

    public static final Property<Ware> discountAmount = new Property<>(__INSTANCE, 8, 9, long.class, "discountAmount");

    public static final Property<Ware> eaTag = new Property<>(__INSTANCE, 9, 10, int.class, "eaTag");

    /**
     * WareHouseCode_ has a property with the same name, but that Property object belongs to entity
     * 6. Queries on Ware use this one.
     */
    public static final Property<Ware> matnr = new Property<>(__INSTANCE, 10, 11, String.class, "matnr");

    public static final Property<Ware> oldWare = new Property<>(__INSTANCE, 11, 12, int.class, "oldWare");

    public static final Property<Ware> promotionId = new Property<>(__INSTANCE, 12, 14, String.class, "promotionId");

    public static final Property<Ware> skuId = new Property<>(__INSTANCE, 13, 15, long.class, "skuId");

    public static final Property<Ware> skuType = new Property<>(__INSTANCE, 14, 16, int.class, "skuType");

    public static final Property<Ware> sortCode = new Property<>(__INSTANCE, 15, 17, String.class, "sortCode");

    public static final Property<Ware> sortName = new Property<>(__INSTANCE, 16, 18, String.class, "sortName");

    public static final Property<Ware> sortSerialNum = new Property<>(__INSTANCE, 17, 19, int.class, "sortSerialNum");

    public static final Property<Ware> storageType = new Property<>(__INSTANCE, 18, 20, int.class, "storageType");

    public static final Property<Ware> wareNum = new Property<>(__INSTANCE, 19, 21, int.class, "wareNum");

    public static final Property<Ware> pickNum = new Property<>(__INSTANCE, 20, 22, int.class, "pickNum");

    public static final Property<Ware> wareName = new Property<>(__INSTANCE, 21, 23, String.class, "wareName");

    public static final Property<Ware> itemNum = new Property<>(__INSTANCE, 22, 24, String.class, "itemNum");

    public static final Property<Ware> wareImgUrl = new Property<>(__INSTANCE, 23, 25, String.class, "wareImgUrl");

    public static final Property<Ware> warePrice = new Property<>(__INSTANCE, 24, 26, long.class, "warePrice");

    public static final Property<Ware> wareType = new Property<>(__INSTANCE, 25, 27, int.class, "wareType");

    public static final Property<Ware> supplierId = new Property<>(__INSTANCE, 26, 28, long.class, "supplierId");

    /**
     * One of three float columns, along with weightLimitRatio and weightLowerLimitRatio.
     */
    public static final Property<Ware> wareWeight = new Property<>(__INSTANCE, 27, 29, float.class, "wareWeight");

    public static final Property<Ware> eaSkuId = new Property<>(__INSTANCE, 28, 30, long.class, "eaSkuId");

    public static final Property<Ware> eaMatnr = new Property<>(__INSTANCE, 29, 31, String.class, "eaMatnr");

    public static final Property<Ware> eaWareName = new Property<>(__INSTANCE, 30, 32, String.class, "eaWareName");

    public static final Property<Ware> eaWareNum = new Property<>(__INSTANCE, 31, 33, int.class, "eaWareNum");

    public static final Property<Ware> eaItemNum = new Property<>(__INSTANCE, 32, 34, String.class, "eaItemNum");

    /**
     * A plain long column with model id 73. Nothing here declares it as a relation, so the store
     * does not follow it to another record.
     */
    public static final Property<Ware> wareDbId = new Property<>(__INSTANCE, 33, 73, long.class, "wareDbId");

    /**
     * Stored as a String column. WareExtendFieldConverter turns that string into a WareExtends
     * object when the record is read, and back into a string when it is written. The false flag
     * marks it as not the id property, and the stored name equals the field name.
     */
    public static final Property<Ware> extendFields = new Property<>(__INSTANCE, 34, 75, String.class, "extendFields", false, "extendFields", WareExtendFieldConverter.class, WareExtends.class);

    public static final Property<Ware> highguestType = new Property<>(__INSTANCE, 35, 37, String.class, "highguestType");

    public static final Property<Ware> promotionType = new Property<>(__INSTANCE, 36, 39, String.class, "promotionType");

    public static final Property<Ware> orderId = new Property<>(__INSTANCE, 37, 40, long.class, "orderId");

    public static final Property<Ware> retailPrice = new Property<>(__INSTANCE, 38, 42, long.class, "retailPrice");

    public static final Property<Ware> warehouseIcon = new Property<>(__INSTANCE, 39, 44, String.class, "warehouseIcon");

    public static final Property<Ware> weightLimitRatio = new Property<>(__INSTANCE, 40, 45, float.class, "weightLimitRatio");

    public static final Property<Ware> weightLowerLimitRatio = new Property<>(__INSTANCE, 41, 46, float.class, "weightLowerLimitRatio");

    public static final Property<Ware> storeHouse = new Property<>(__INSTANCE, 42, 78, int.class, "storeHouse");

    public static final Property<Ware> paymentAmount = new Property<>(__INSTANCE, 43, 79, long.class, "paymentAmount");

    public static final Property<Ware> paymentPrice = new Property<>(__INSTANCE, 44, 80, long.class, "paymentPrice");

    public static final Property<Ware> sourceWareId = new Property<>(__INSTANCE, 45, 47, long.class, "sourceWareId");

    public static final Property<Ware> wareStatus = new Property<>(__INSTANCE, 46, 48, int.class, "wareStatus");

    public static final Property<Ware> oosReasonCode = new Property<>(__INSTANCE, 47, 49, String.class, "oosReasonCode");

    public static final Property<Ware> oosReasonDesc = new Property<>(__INSTANCE, 48, 50, String.class, "oosReasonDesc");

    /**
     * Stored as a String column and read back as a List through StringListConverter. Only the raw
     * List class is recorded, so the element type is not part of this metadata. Its model id of 82
     * is the highest in this entity.
     */
    public static final Property<Ware> oosWareHouseCodes = new Property<>(__INSTANCE, 49, 82, String.class, "oosWareHouseCodes", false, "oosWareHouseCodes", StringListConverter.class, List.class);

    /**
     * Stored as a String and converted to and from a PromotionWare object by
     * PromotionWareConverter, in the same way as extendFields.
     */
    public static final Property<Ware> promotionWare = new Property<>(__INSTANCE, 50, 51, String.class, "promotionWare", false, "promotionWare", PromotionWareConverter.class, PromotionWare.class);

    /**
     * Held as a String column, while changeTime below is a long, so the two cannot be compared in
     * a query without conversion.
     */
    public static final Property<Ware> pickEndTime = new Property<>(__INSTANCE, 51, 52, String.class, "pickEndTime");

    public static final Property<Ware> modifiedWareCount = new Property<>(__INSTANCE, 52, 53, int.class, "modifiedWareCount");

    /**
     * Declared as a String column, whereas the maxCount property of WareHouseCode is an int.
     */
    public static final Property<Ware> wareMaxCount = new Property<>(__INSTANCE, 53, 54, String.class, "wareMaxCount");

    /**
     * The only boolean column in this entity.
     */
    public static final Property<Ware> isOnline = new Property<>(__INSTANCE, 54, 55, boolean.class, "isOnline");

    public static final Property<Ware> wareChangeState = new Property<>(__INSTANCE, 55, 56, int.class, "wareChangeState");

    public static final Property<Ware> isWareHandle = new Property<>(__INSTANCE, 56, 57, int.class, "isWareHandle");

    public static final Property<Ware> refOrderWareId = new Property<>(__INSTANCE, 57, 58, long.class, "refOrderWareId");

    public static final Property<Ware> hostWareId = new Property<>(__INSTANCE, 58, 59, String.class, "hostWareId");

    public static final Property<Ware> presentType = new Property<>(__INSTANCE, 59, 60, int.class, "presentType");

    public static final Property<Ware> warePrePromotionType = new Property<>(__INSTANCE, 60, 61, long.class, "warePrePromotionType");

    public static final Property<Ware> presentPromotionId = new Property<>(__INSTANCE, 61, 62, long.class, "presentPromotionId");

    public static final Property<Ware> pickWareCount = new Property<>(__INSTANCE, 62, 63, int.class, "pickWareCount");

    public static final Property<Ware> oosImgUrl = new Property<>(__INSTANCE, 63, 64, String.class, "oosImgUrl");

    public static final Property<Ware> scanChangeState = new Property<>(__INSTANCE, 64, 65, int.class, "scanChangeState");

    public static final Property<Ware> sortBatchCode = new Property<>(__INSTANCE, 65, 66, int.class, "sortBatchCode");

    public static final Property<Ware> changeTime = new Property<>(__INSTANCE, 66, 67, long.class, "changeTime");

    public static final Property<Ware> hasPromotion = new Property<>(__INSTANCE, 67, 68, int.class, "hasPromotion");

    public static final Property<Ware> buyGiftSign = new Property<>(__INSTANCE, 68, 69, String.class, "buyGiftSign");

    /**
     * This property and userBuyNum take the last two ordinals, 69 and 70, with model ids 76 and
     * 77, so the array order again differs from the id order.
     */
    public static final Property<Ware> dcSendNum = new Property<>(__INSTANCE, 69, 76, int.class, "dcSendNum");

    public static final Property<Ware> userBuyNum = new Property<>(__INSTANCE, 70, 77, int.class, "userBuyNum");

    /**
     * Seventy-one entries, in the same order as the ordinals 0 to 70. getAllProperties returns
     * this array itself, not a copy, so any change to an element would be seen by every caller.
     */
    @SuppressWarnings("unchecked")
    public static final Property<Ware>[] __ALL_PROPERTIES = new Property[]{
            dbId,
            id,
            categoryIdL1,
            categoryNameL1,
            categoryIdL2,
            categoryNameL2,
            categoryIdL3,
            categoryNameL3,
            discountAmount,
            eaTag,
            matnr,
            oldWare,
            promotionId,
            skuId,
            skuType,
            sortCode,
            sortName,
            sortSerialNum,
            storageType,
            wareNum,
            pickNum,
            wareName,
            itemNum,
            wareImgUrl,
            warePrice,
            wareType,
            supplierId,
            wareWeight,
            eaSkuId,
            eaMatnr,
            eaWareName,
            eaWareNum,
            eaItemNum,
            wareDbId,
            extendFields,
            highguestType,
            promotionType,
            orderId,
            retailPrice,
            warehouseIcon,
            weightLimitRatio,
            weightLowerLimitRatio,
            storeHouse,
            paymentAmount,
            paymentPrice,
            sourceWareId,
            wareStatus,
            oosReasonCode,
            oosReasonDesc,
            oosWareHouseCodes,
            promotionWare,
            pickEndTime,
            modifiedWareCount,
            wareMaxCount,
            isOnline,
            wareChangeState,
            isWareHandle,
            refOrderWareId,
            hostWareId,
            presentType,
            warePrePromotionType,
            presentPromotionId,
            pickWareCount,
            oosImgUrl,
            scanChangeState,
            sortBatchCode,
            changeTime,
            hasPromotion,
            buyGiftSign,
            dcSendNum,
            userBuyNum
    };

    /**
     * getIdProperty returns dbId, so queries on the primary key go through that column rather than
     * through id.
     */
    public static final Property<Ware> __ID_PROPERTY = dbId;

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Ware> getEntityClass() {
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
    public CursorFactory<Ware> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<Ware> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<Ware> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<Ware>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Return the ID of the given Ware.
     */
    @Internal
    static final class WareIdGetter implements IdGetter<Ware> {
        /**
         * Reads dbId directly. WareCursor takes this getter from the static __ID_GETTER field
         * above.
         */
        @Override
        public long getId(Ware object) {
            return object.dbId;
        }
    }

}
