/*
 * Describes the Order entity to the ObjectBox store: its database name "Order", entity id 2, the
 * cursor factory that moves objects in and out, how to read an object's id, and one Property for
 * each of the 74 stored fields. Each Property ties a Java field to an ordinal, which is its
 * position in __ALL_PROPERTIES, and to a property id in the data model. Query code can use these
 * Property constants, for example Order_.orderId, to name fields. The EntityInfo methods at the
 * end only return the static constants, so everything depends on the static fields being set in
 * the order they are written.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.dao.converter.OrderAmountFieldConverter;
import com.priberix.wms.picker.dao.converter.OrderExtendFieldConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * The one shared instance is __INSTANCE, and every Property below is built with it as its owner,
 * so each property is tied to this entity.
 */
public final class Order_ implements EntityInfo<Order> {

    // 以下是自动生成的代码，请勿修改
    public static final String __DB_NAME = "Order";
    /**
     * Entity id within the model; getEntityId returns the literal 2 instead of reading this field,
     * so the two must be changed together.
     */
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "Order";
    public static final Class<Order> __ENTITY_CLASS = Order.class;
    /**
     * Handed to ObjectBox through getCursorFactory so it can create the cursors that read and
     * write Order objects.
     */
    public final static CursorFactory<Order> __CURSOR_FACTORY = new OrderCursor.Factory();
    /**
     * Has no fields, so one shared instance serves every call to getIdGetter.
     */
    @Internal
    static final OrderIdGetter __ID_GETTER = new OrderIdGetter();
    /**
     * Must stay above the Property fields: static fields are initialised top to bottom, and a
     * Property built before this line would receive null as its owner.
     */
    public final static Order_ __INSTANCE = new Order_();

    // Properties
    public static final Property<Order> dbId = new Property<>(__INSTANCE, 0, 1, long.class, "dbId", true, "dbId");
    /**
     * Arguments read as owner, ordinal, property id, Java type and field name; for pickerId that
     * is ordinal 1, id 2, type long. Ordinals run from 0 to 73 without gaps, while the ids do not
     * follow them.
     */
    public static final Property<Order> pickerId = new Property<>(__INSTANCE, 1, 2, long.class, "pickerId");
    public static final Property<Order> pickerName = new Property<>(__INSTANCE, 2, 3, String.class, "pickerName");
    /**
     * Ordinal 3 but property id 83: each field keeps its own id regardless of where it is
     * declared, and no two properties here share an id, the highest being 106.
     */
    public static final Property<Order> affirmTime = new Property<>(__INSTANCE, 3, 83, long.class, "affirmTime");
    public static final Property<Order> allotTime = new Property<>(__INSTANCE, 4, 84, long.class, "allotTime");
    public static final Property<Order> allotSource = new Property<>(__INSTANCE, 5, 102, int.class, "allotSource");
    public static final Property<Order> alreadyPay = new Property<>(__INSTANCE, 6, 7, long.class, "alreadyPay");
    public static final Property<Order> batchColorTag = new Property<>(__INSTANCE, 7, 8, int.class, "batchColorTag");
    public static final Property<Order> batchCode = new Property<>(__INSTANCE, 8, 9, String.class, "batchCode");
    public static final Property<Order> batchStatus = new Property<>(__INSTANCE, 9, 10, int.class, "batchStatus");
    public static final Property<Order> categorySum = new Property<>(__INSTANCE, 10, 11, int.class, "categorySum");
    public static final Property<Order> consigneePhone = new Property<>(__INSTANCE, 11, 12, String.class, "consigneePhone");
    public static final Property<Order> consigneeAddressPrefix = new Property<>(__INSTANCE, 12, 13, String.class, "consigneeAddressPrefix");
    public static final Property<Order> consigneeName = new Property<>(__INSTANCE, 13, 14, String.class, "consigneeName");
    public static final Property<Order> consigneeAddress = new Property<>(__INSTANCE, 14, 90, String.class, "consigneeAddress");
    public static final Property<Order> storeName = new Property<>(__INSTANCE, 15, 91, String.class, "storeName");
    public static final Property<Order> storeId = new Property<>(__INSTANCE, 16, 92, long.class, "storeId");
    public static final Property<Order> expectedProductionTime = new Property<>(__INSTANCE, 17, 20, String.class, "expectedProductionTime");
    public static final Property<Order> invoiceContent = new Property<>(__INSTANCE, 18, 23, String.class, "invoiceContent");
    public static final Property<Order> invoiceTitle = new Property<>(__INSTANCE, 19, 24, String.class, "invoiceTitle");
    public static final Property<Order> invoiceFlag = new Property<>(__INSTANCE, 20, 26, int.class, "invoiceFlag");
    public static final Property<Order> levelImg = new Property<>(__INSTANCE, 21, 27, String.class, "levelImg");
    public static final Property<Order> levelName = new Property<>(__INSTANCE, 22, 28, String.class, "levelName");
    public static final Property<Order> level = new Property<>(__INSTANCE, 23, 29, int.class, "level");
    /**
     * A separate long column, not the key: dbId identifies the stored row, and orderId is only
     * queried or read like any other field.
     */
    public static final Property<Order> orderId = new Property<>(__INSTANCE, 24, 30, long.class, "orderId");
    public static final Property<Order> orderStatus = new Property<>(__INSTANCE, 25, 32, int.class, "orderStatus");
    public static final Property<Order> orderStorageType = new Property<>(__INSTANCE, 26, 33, int.class, "orderStorageType");
    public static final Property<Order> paymentType = new Property<>(__INSTANCE, 27, 34, int.class, "paymentType");
    public static final Property<Order> startTime = new Property<>(__INSTANCE, 28, 85, long.class, "startTime");
    public static final Property<Order> endTime = new Property<>(__INSTANCE, 29, 86, long.class, "endTime");
    public static final Property<Order> pickStatus = new Property<>(__INSTANCE, 30, 37, int.class, "pickStatus");
    public static final Property<Order> productionType = new Property<>(__INSTANCE, 31, 38, int.class, "productionType");
    public static final Property<Order> remarks = new Property<>(__INSTANCE, 32, 41, String.class, "remarks");
    public static final Property<Order> saleType = new Property<>(__INSTANCE, 33, 42, int.class, "saleType");
    public static final Property<Order> shipmentBeginTime = new Property<>(__INSTANCE, 34, 88, long.class, "shipmentBeginTime");
    public static final Property<Order> shipmentEndTime = new Property<>(__INSTANCE, 35, 89, long.class, "shipmentEndTime");
    public static final Property<Order> shipmentType = new Property<>(__INSTANCE, 36, 45, int.class, "shipmentType");
    public static final Property<Order> sortSerialNum = new Property<>(__INSTANCE, 37, 46, int.class, "sortSerialNum");
    public static final Property<Order> statusCode = new Property<>(__INSTANCE, 38, 47, int.class, "statusCode");
    public static final Property<Order> vendorName = new Property<>(__INSTANCE, 39, 93, String.class, "vendorName");
    public static final Property<Order> vendorId = new Property<>(__INSTANCE, 40, 94, long.class, "vendorId");
    public static final Property<Order> wareSum = new Property<>(__INSTANCE, 41, 55, int.class, "wareSum");
    /**
     * Stored as a String column, while the entity field holds an Order.OrderExtendField;
     * OrderExtendFieldConverter turns one into the other on each write and read, so both classes
     * must stay able to read strings already stored.
     */
    public static final Property<Order> extendFields = new Property<>(__INSTANCE, 42, 59, String.class, "extendFields", false,
            "extendFields", OrderExtendFieldConverter.class, Order.OrderExtendField.class);
    /**
     * Same pattern as extendFields, with OrderAmountFieldConverter mapping the String column to
     * Order.OrderAmountField.
     */
    public static final Property<Order> orderAmountFields = new Property<>(__INSTANCE, 43, 95, String.class, "orderAmountFields", false,
            "orderAmountFields", OrderAmountFieldConverter.class, Order.OrderAmountField.class);
    public static final Property<Order> exceptionStatus = new Property<>(__INSTANCE, 44, 60, int.class, "exceptionStatus");
    public static final Property<Order> locationCode = new Property<>(__INSTANCE, 45, 61, String.class, "locationCode");
    public static final Property<Order> groupBatchNum = new Property<>(__INSTANCE, 46, 104, String.class, "groupBatchNum");
    public static final Property<Order> differenceAmount = new Property<>(__INSTANCE, 47, 62, long.class, "differenceAmount");
    public static final Property<Order> waitPay = new Property<>(__INSTANCE, 48, 63, long.class, "waitPay");
    public static final Property<Order> isModifying = new Property<>(__INSTANCE, 49, 64, int.class, "isModifying");
    public static final Property<Order> sync = new Property<>(__INSTANCE, 50, 65, int.class, "sync");
    public static final Property<Order> pickedCount = new Property<>(__INSTANCE, 51, 66, int.class, "pickedCount");
    public static final Property<Order> blockCode = new Property<>(__INSTANCE, 52, 67, int.class, "blockCode");
    public static final Property<Order> blockReason = new Property<>(__INSTANCE, 53, 68, String.class, "blockReason");
    public static final Property<Order> interceptBlockCode = new Property<>(__INSTANCE, 54, 69, int.class, "interceptBlockCode");
    public static final Property<Order> interceptBlockReason = new Property<>(__INSTANCE, 55, 70, String.class, "interceptBlockReason");
    public static final Property<Order> batchOps = new Property<>(__INSTANCE, 56, 71, int.class, "batchOps");
    public static final Property<Order> printCheck = new Property<>(__INSTANCE, 57, 72, int.class, "printCheck");
    public static final Property<Order> lackTip = new Property<>(__INSTANCE, 58, 105, int.class, "lackTip");
    public static final Property<Order> lackTipStr = new Property<>(__INSTANCE, 59, 74, String.class, "lackTipStr");
    public static final Property<Order> addWareState = new Property<>(__INSTANCE, 60, 75, int.class, "addWareState");
    public static final Property<Order> changeOrderState = new Property<>(__INSTANCE, 61, 76, int.class, "changeOrderState");
    public static final Property<Order> hideNum = new Property<>(__INSTANCE, 62, 77, String.class, "hideNum");
    public static final Property<Order> cutDeadline = new Property<>(__INSTANCE, 63, 78, String.class, "cutDeadline");
    public static final Property<Order> orderOrigin = new Property<>(__INSTANCE, 64, 79, int.class, "orderOrigin");
    public static final Property<Order> orderStatusCode = new Property<>(__INSTANCE, 65, 80, int.class, "orderStatusCode");
    public static final Property<Order> orderStatusDesc = new Property<>(__INSTANCE, 66, 81, String.class, "orderStatusDesc");
    public static final Property<Order> confluenceCode = new Property<>(__INSTANCE, 67, 82, String.class, "confluenceCode");
    public static final Property<Order> tradeType = new Property<>(__INSTANCE, 68, 97, String.class, "tradeType");
    public static final Property<Order> orderTag = new Property<>(__INSTANCE, 69, 99, String.class, "orderTag");
    public static final Property<Order> printStatus = new Property<>(__INSTANCE, 70, 100, int.class, "printStatus");
    public static final Property<Order> grabOverTime = new Property<>(__INSTANCE, 71, 101, long.class, "grabOverTime");
    public static final Property<Order> pickSuspend = new Property<>(__INSTANCE, 72, 103, int.class, "pickSuspend");
    public static final Property<Order> topSpeed = new Property<>(__INSTANCE, 73, 106, int.class, "topSpeed");

    /**
     * Lists every property in ordinal order, so the element at index i has ordinal i, from dbId at
     * 0 to topSpeed at 73; a new field belongs here at the position of its ordinal.
     */
    public final static Property<Order>[] __ALL_PROPERTIES = new Property[]{
            dbId,
            pickerId,
            pickerName,
            affirmTime,
            allotTime,
            allotSource,
            alreadyPay,
            batchColorTag,
            batchCode,
            batchStatus,
            categorySum,
            consigneePhone,
            consigneeAddressPrefix,
            consigneeName,
            consigneeAddress,
            storeName,
            storeId,
            expectedProductionTime,
            invoiceContent,
            invoiceTitle,
            invoiceFlag,
            levelImg,
            levelName,
            level,
            orderId,
            orderStatus,
            orderStorageType,
            paymentType,
            startTime,
            endTime,
            pickStatus,
            productionType,
            remarks,
            saleType,
            shipmentBeginTime,
            shipmentEndTime,
            shipmentType,
            sortSerialNum,
            statusCode,
            vendorName,
            vendorId,
            wareSum,
            extendFields,
            orderAmountFields,
            exceptionStatus,
            locationCode,
            groupBatchNum,
            differenceAmount,
            waitPay,
            isModifying,
            sync,
            pickedCount,
            blockCode,
            blockReason,
            interceptBlockCode,
            interceptBlockReason,
            batchOps,
            printCheck,
            lackTip,
            lackTipStr,
            addWareState,
            changeOrderState,
            hideNum,
            cutDeadline,
            orderOrigin,
            orderStatusCode,
            orderStatusDesc,
            confluenceCode,
            tradeType,
            orderTag,
            printStatus,
            grabOverTime,
            pickSuspend,
            topSpeed
    };

    /**
     * Must follow dbId, whose value it copies; declared above it, this field would hold null.
     */
    public final static Property<Order> __ID_PROPERTY = dbId;

    @Override
    public Property<Order>[] getAllProperties() {
        // Returns the shared array itself, so a caller writing into it would change it for every
        // user of this class.
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<Order> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<Order> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public java.lang.String getDbName() {
        // Returns the literal rather than __DB_NAME; the two hold the same text and must be
        // changed together.
        return "Order";
    }

    @Override
    public java.lang.String getEntityName() {
        // Same text as __ENTITY_NAME, written out as a literal.
        return "Order";
    }

    @Override
    public int getEntityId() {
        // Literal copy of __ENTITY_ID.
        return 2;
    }

    @Override
    public IdGetter<Order> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<Order> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Reads the id straight from the Order's dbId field, the same field the dbId property maps.
     */
    @Internal
    static final class OrderIdGetter implements IdGetter<Order> {
        @Override
        public long getId(Order object) {
            // Dereferences the argument, so a null Order throws NullPointerException.
            return object.dbId;
        }
    }
}
