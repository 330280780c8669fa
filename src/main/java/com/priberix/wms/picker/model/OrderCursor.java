/*
 * Writes Order entities into an ObjectBox store and reports their ids, through a cursor that the
 * store builds with the nested factory. put reads each persisted property from the entity and
 * splits them into fixed-size batches. It hands these batches to the inherited native collect
 * methods in one sequence on the same native cursor handle. The first call is flagged as the start
 * and the last as complete, and only that last call carries the entity's id and returns the id the
 * store assigned. Property ids are read once from the Order_ metadata into static fields, and two
 * nested objects become stored values through converters held by each cursor instance.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.dao.converter.OrderAmountFieldConverter;
import com.priberix.wms.picker.dao.converter.OrderExtendFieldConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class OrderCursor extends Cursor<Order> {
    /**
     * Id accessor from the generated metadata; getId uses it to read an entity's id without
     * writing anything.
     */
    private static final Order_.OrderIdGetter ID_GETTER = Order_.__ID_GETTER;

    /**
     * Numeric property ids from the schema metadata, cached when the class loads; put passes each
     * one next to its value so the store knows which property a slot fills.
     */
    private static final int __ID_pickerId = Order_.pickerId.id;
    private static final int __ID_pickerName = Order_.pickerName.id;
    private static final int __ID_affirmTime = Order_.affirmTime.id;
    private static final int __ID_allotTime = Order_.allotTime.id;
    private static final int __ID_allotSource = Order_.allotSource.id;
    private static final int __ID_alreadyPay = Order_.alreadyPay.id;
    private static final int __ID_batchColorTag = Order_.batchColorTag.id;
    private static final int __ID_batchCode = Order_.batchCode.id;
    private static final int __ID_batchStatus = Order_.batchStatus.id;
    private static final int __ID_categorySum = Order_.categorySum.id;
    private static final int __ID_consigneePhone = Order_.consigneePhone.id;
    private static final int __ID_consigneeAddressPrefix = Order_.consigneeAddressPrefix.id;
    private static final int __ID_consigneeName = Order_.consigneeName.id;
    private static final int __ID_consigneeAddress = Order_.consigneeAddress.id;
    private static final int __ID_storeName = Order_.storeName.id;
    private static final int __ID_storeId = Order_.storeId.id;
    private static final int __ID_expectedProductionTime = Order_.expectedProductionTime.id;
    private static final int __ID_invoiceContent = Order_.invoiceContent.id;
    private static final int __ID_invoiceTitle = Order_.invoiceTitle.id;
    private static final int __ID_invoiceFlag = Order_.invoiceFlag.id;
    private static final int __ID_levelImg = Order_.levelImg.id;
    private static final int __ID_levelName = Order_.levelName.id;
    private static final int __ID_level = Order_.level.id;
    private static final int __ID_orderId = Order_.orderId.id;
    private static final int __ID_orderStatus = Order_.orderStatus.id;
    private static final int __ID_orderStorageType = Order_.orderStorageType.id;
    private static final int __ID_paymentType = Order_.paymentType.id;
    private static final int __ID_startTime = Order_.startTime.id;
    private static final int __ID_endTime = Order_.endTime.id;
    private static final int __ID_pickStatus = Order_.pickStatus.id;
    private static final int __ID_productionType = Order_.productionType.id;
    private static final int __ID_remarks = Order_.remarks.id;
    private static final int __ID_saleType = Order_.saleType.id;
    private static final int __ID_shipmentBeginTime = Order_.shipmentBeginTime.id;
    private static final int __ID_shipmentEndTime = Order_.shipmentEndTime.id;
    private static final int __ID_shipmentType = Order_.shipmentType.id;
    private static final int __ID_sortSerialNum = Order_.sortSerialNum.id;
    private static final int __ID_statusCode = Order_.statusCode.id;
    private static final int __ID_vendorName = Order_.vendorName.id;
    private static final int __ID_vendorId = Order_.vendorId.id;
    private static final int __ID_wareSum = Order_.wareSum.id;
    private static final int __ID_extendFields = Order_.extendFields.id;
    private static final int __ID_orderAmountFields = Order_.orderAmountFields.id;
    private static final int __ID_exceptionStatus = Order_.exceptionStatus.id;
    private static final int __ID_locationCode = Order_.locationCode.id;
    private static final int __ID_groupBatchNum = Order_.groupBatchNum.id;
    private static final int __ID_differenceAmount = Order_.differenceAmount.id;
    private static final int __ID_waitPay = Order_.waitPay.id;
    private static final int __ID_isModifying = Order_.isModifying.id;
    private static final int __ID_sync = Order_.sync.id;
    private static final int __ID_pickedCount = Order_.pickedCount.id;
    private static final int __ID_blockCode = Order_.blockCode.id;
    private static final int __ID_blockReason = Order_.blockReason.id;
    private static final int __ID_interceptBlockCode = Order_.interceptBlockCode.id;
    private static final int __ID_interceptBlockReason = Order_.interceptBlockReason.id;
    private static final int __ID_batchOps = Order_.batchOps.id;
    private static final int __ID_printCheck = Order_.printCheck.id;
    private static final int __ID_lackTip = Order_.lackTip.id;
    private static final int __ID_lackTipStr = Order_.lackTipStr.id;
    private static final int __ID_addWareState = Order_.addWareState.id;
    private static final int __ID_changeOrderState = Order_.changeOrderState.id;
    private static final int __ID_hideNum = Order_.hideNum.id;
    private static final int __ID_cutDeadline = Order_.cutDeadline.id;
    private static final int __ID_orderOrigin = Order_.orderOrigin.id;
    private static final int __ID_orderStatusCode = Order_.orderStatusCode.id;
    private static final int __ID_orderStatusDesc = Order_.orderStatusDesc.id;
    private static final int __ID_confluenceCode = Order_.confluenceCode.id;
    private static final int __ID_tradeType = Order_.tradeType.id;
    private static final int __ID_orderTag = Order_.orderTag.id;
    private static final int __ID_printStatus = Order_.printStatus.id;
    private static final int __ID_grabOverTime = Order_.grabOverTime.id;
    private static final int __ID_pickSuspend = Order_.pickSuspend.id;
    private static final int __ID_topSpeed = Order_.topSpeed.id;

    /**
     * Produces the stored value for the nested extend-field object; put calls it only when that
     * object is non-null.
     */
    private final OrderExtendFieldConverter extendFieldsConverter = new OrderExtendFieldConverter();

    /**
     * Produces the stored value for the nested amount-field object; put calls it only when that
     * object is non-null.
     */
    private final OrderAmountFieldConverter orderAmountFieldsConverter = new OrderAmountFieldConverter();

    /**
     * Wraps a native cursor handle opened within tx; Order_.__INSTANCE gives the base cursor the
     * entity's metadata.
     */
    public OrderCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Order_.__INSTANCE, boxStore);
    }

    /**
     * Delegates to the metadata's id getter, so the id property is read the same way everywhere.
     */
    @Override
    public final long getId(Order entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the box.
     * <p>
     * Ensures that an entity is always written to the same row (ID),
     * by passing its ID property to the native put method.
     * Also the ID property is then set with the (new) ID of the entity,
     * returning the ID as a long as well.
     */
    @Override
    public final long put(Order entity) {
        // Each string getter is read once and paired with its property id, or with 0 when the
        // value is null. A slot with id 0 carries no value, so null strings are left out of the
        // write rather than stored. For example, a null pickerName gives __id2 = 0 and the pair
        // (0, null).
        String pickerName = entity.getPickerName();
        int __id2 = pickerName != null ? __ID_pickerName : 0;
        String batchCode = entity.getBatchCode();
        int __id4 = batchCode != null ? __ID_batchCode : 0;
        String consigneePhone = entity.getConsigneePhone();
        int __id5 = consigneePhone != null ? __ID_consigneePhone : 0;
        String consigneeAddressPrefix = entity.getConsigneeAddressPrefix();
        int __id6 = consigneeAddressPrefix != null ? __ID_consigneeAddressPrefix : 0;

        // Starts the multi-call write with PUT_FLAG_FIRST and id 0; each following collect call
        // adds its slots to the same pending record on cursor until the completing call, so this
        // one has to run first.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, pickerName, __id4, batchCode, __id5, consigneePhone, __id6,
                consigneeAddressPrefix);

        String consigneeName = entity.getConsigneeName();
        int __id7 = consigneeName != null ? __ID_consigneeName : 0;
        String consigneeAddress = entity.getConsigneeAddress();
        int __id8 = consigneeAddress != null ? __ID_consigneeAddress : 0;
        String storeName = entity.getStoreName();
        int __id9 = storeName != null ? __ID_storeName : 0;
        String expectedProductionTime = entity.getExpectedProductionTime();
        int __id10 = expectedProductionTime != null ? __ID_expectedProductionTime : 0;

        // Flag 0 marks an intermediate batch: it adds four more strings without starting or
        // finishing the record.
        collect400000(cursor, 0, 0, __id7, consigneeName, __id8, consigneeAddress, __id9, storeName,
                __id10, expectedProductionTime);

        String invoiceContent = entity.getInvoiceContent();
        int __id11 = invoiceContent != null ? __ID_invoiceContent : 0;
        String invoiceTitle = entity.getInvoiceTitle();
        int __id12 = invoiceTitle != null ? __ID_invoiceTitle : 0;
        String levelImg = entity.getLevelImg();
        int __id13 = levelImg != null ? __ID_levelImg : 0;
        String levelName = entity.getLevelName();
        int __id14 = levelName != null ? __ID_levelName : 0;

        // Same four-string pattern for the invoice and level text properties.
        collect400000(cursor, 0, 0, __id11, invoiceContent, __id12, invoiceTitle, __id13, levelImg, __id14, levelName);

        String remarks = entity.getRemarks();
        int __id16 = remarks != null ? __ID_remarks : 0;
        String vendorName = entity.getVendorName();
        int __id20 = vendorName != null ? __ID_vendorName : 0;
        // The two nested objects are paired with their ids only when present.
        Order.OrderExtendField extendFields = entity.getExtendFields();
        int __id25 = extendFields != null ? __ID_extendFields : 0;
        Order.OrderAmountField orderAmountFields = entity.getOrderAmountFields();
        int __id26 = orderAmountFields != null ? __ID_orderAmountFields : 0;

        // The id test (__id25 != 0, __id26 != 0) guards each converter call, so a null nested
        // object sends (0, null) and its converter never sees null.
        collect400000(cursor, 0, 0, __id16, remarks, __id20, vendorName, __id25,
                __id25 != 0 ? extendFieldsConverter.convertToDatabaseValue(extendFields) : null, __id26,
                __id26 != 0 ? orderAmountFieldsConverter.convertToDatabaseValue(orderAmountFields) : null);

        String locationCode = entity.getLocationCode();
        int __id27 = locationCode != null ? __ID_locationCode : 0;
        String groupBatchNum = entity.getGroupBatchNum();
        int __id28 = groupBatchNum != null ? __ID_groupBatchNum : 0;
        String blockReason = entity.getBlockReason();
        int __id36 = blockReason != null ? __ID_blockReason : 0;
        String interceptBlockReason = entity.getInterceptBlockReason();
        int __id37 = interceptBlockReason != null ? __ID_interceptBlockReason : 0;

        // Another intermediate batch of four optional strings, with the same zero-id rule for
        // nulls.
        collect400000(cursor, 0, 0, __id27, locationCode, __id28, groupBatchNum, __id36, blockReason, __id37,
                interceptBlockReason);

        String lackTipStr = entity.getLackTipStr();
        int __id39 = lackTipStr != null ? __ID_lackTipStr : 0;
        String hideNum = entity.getHideNum();
        int __id40 = hideNum != null ? __ID_hideNum : 0;
        String cutDeadline = entity.getCutDeadline();
        int __id41 = cutDeadline != null ? __ID_cutDeadline : 0;
        String orderStatusDesc = entity.getOrderStatusDesc();
        int __id43 = orderStatusDesc != null ? __ID_orderStatusDesc : 0;

        // Last batch that holds only strings; the remaining strings share the next call with
        // scalar values.
        collect400000(cursor, 0, 0, __id39, lackTipStr, __id40, hideNum, __id41, cutDeadline, __id43, orderStatusDesc);

        String confluenceCode = entity.getConfluenceCode();
        int __id44 = confluenceCode != null ? __ID_confluenceCode : 0;
        String tradeType = entity.getTradeType();
        int __id45 = tradeType != null ? __ID_tradeType : 0;
        String orderTag = entity.getOrderTag();
        int __id46 = orderTag != null ? __ID_orderTag : 0;

        // Mixed batch: the first four pairs are object slots (three strings here, with the fourth
        // left as 0/null), followed by six id/value pairs for scalar properties and two trailing
        // zero pairs that stay unused. Scalar ids are passed without a null check, so these
        // properties are written on every put whatever their value.
        collect313311(cursor, 0, 0, __id44, confluenceCode, __id45, tradeType, __id46, orderTag, 0, null, __ID_pickerId,
                entity.getPickerId(), __ID_affirmTime, entity.getAffirmTime(), __ID_allotTime, entity.getAllotTime(),
                __ID_allotSource, entity.getAllotSource(), __ID_batchColorTag, entity.getBatchColorTag(),
                __ID_batchStatus, entity.getBatchStatus(), 0, 0, 0, 0);

        // From here on, each batch leaves all four object slots empty as (0, null) and fills only
        // the six scalar pairs.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_alreadyPay, entity.getAlreadyPay(),
                __ID_storeId, entity.getStoreId(), __ID_orderId, entity.getOrderId(), __ID_categorySum,
                entity.getCategorySum(), __ID_invoiceFlag, entity.getInvoiceFlag(), __ID_level, entity.getLevel(), 0, 0,
                0, 0);

        // Six more scalar pairs in the same layout, still flagged 0 as an intermediate batch.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_startTime, entity.getStartTime(),
                __ID_endTime, entity.getEndTime(), __ID_shipmentBeginTime, entity.getShipmentBeginTime(),
                __ID_orderStatus, entity.getOrderStatus(), __ID_orderStorageType, entity.getOrderStorageType(),
                __ID_paymentType, entity.getPaymentType(), 0, 0, 0, 0);

        // Scalar batch that includes differenceAmount; its id is passed unconditionally like every
        // other scalar.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_shipmentEndTime, entity.getShipmentEndTime(),
                __ID_vendorId, entity.getVendorId(), __ID_differenceAmount, entity.getDifferenceAmount(),
                __ID_pickStatus, entity.getPickStatus(), __ID_productionType, entity.getProductionType(),
                __ID_saleType, entity.getSaleType(), 0, 0, 0, 0);

        // Scalar batch that includes the waitPay and wareSum properties.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_waitPay, entity.getWaitPay(),
                __ID_grabOverTime, entity.getGrabOverTime(), __ID_shipmentType, entity.getShipmentType(),
                __ID_sortSerialNum, entity.getSortSerialNum(), __ID_statusCode, entity.getStatusCode(), __ID_wareSum,
                entity.getWareSum(), 0, 0, 0, 0);

        // Scalar batch that includes the sync and isModifying properties; these are written on
        // every put as well.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_exceptionStatus,
                entity.getExceptionStatus(), __ID_isModifying, entity.getIsModifying(), __ID_sync, entity.getSync(),
                __ID_pickedCount, entity.getPickedCount(), __ID_blockCode, entity.getBlockCode(),
                __ID_interceptBlockCode, entity.getInterceptBlockCode(), 0, 0, 0, 0);

        // Last six-scalar batch before the completing call.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_batchOps, entity.getBatchOps(),
                __ID_printCheck, entity.getPrintCheck(), __ID_lackTip, entity.getLackTip(), __ID_addWareState,
                entity.getAddWareState(), __ID_changeOrderState, entity.getChangeOrderState(), __ID_orderOrigin,
                entity.getOrderOrigin(), 0, 0, 0, 0);

        // Final batch, flagged PUT_FLAG_COMPLETE and the only call that passes entity.dbId; it
        // finishes the accumulated record and returns the row id. Under the method's contract, an
        // entity that was stored before keeps its id and overwrites the same row, while a new one
        // receives a fresh id. topSpeed is read from the field directly, not through a getter.
        long __assignedId = collect004000(cursor, entity.dbId, PUT_FLAG_COMPLETE, __ID_orderStatusCode,
                entity.getOrderStatusCode(), __ID_printStatus, entity.getPrintStatus(), __ID_pickSuspend,
                entity.getPickSuspend(), __ID_topSpeed, entity.topSpeed);

        // Writing the assigned id back means a later put of the same object targets the same row
        // instead of creating another one.
        entity.dbId = __assignedId;

        // Returns the same id that was stored into the entity, so callers can use either.
        return __assignedId;
    }

    /**
     * Lets the store build an OrderCursor from a transaction and a native cursor handle; the
     * factory holds no state of its own.
     */
    @Internal
    static final class Factory implements CursorFactory<Order> {
        @Override
        public Cursor<Order> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // Each call returns a new cursor, and each new cursor creates its own pair of
            // converters.
            return new OrderCursor(tx, cursor, boxStore);
        }
    }
}
