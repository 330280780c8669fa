/*
 * Writes Ware objects, a wide entity with dozens of fields, into an ObjectBox store through the
 * native cursor handle kept by the Cursor base class. No single collect call has enough slots, so
 * put() streams the values in thirteen calls. Six string-only batches come first, followed by
 * seven mixed batches that carry the numeric values. The sequence is opened by PUT_FLAG_FIRST and
 * closed by PUT_FLAG_COMPLETE, the only call that carries the key and returns the ID. Three
 * converters turn the extend fields, the out-of-stock warehouse code list and the promotion object
 * into strings before they are written. Factory lets ObjectBox build this cursor for each
 * transaction.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.dao.converter.PromotionWareConverter;
import com.priberix.wms.picker.dao.converter.StringListConverter;
import com.priberix.wms.picker.dao.converter.WareExtendFieldConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class WareCursor extends Cursor<Ware> {
    private static final Ware_.WareIdGetter ID_GETTER = Ware_.__ID_GETTER;

    /**
     * These are property IDs looked up once from the Ware_ metadata. put() passes them rather than
     * ordinals, and substitutes 0 for any nullable value that is null.
     */
    private static final int __ID_id = Ware_.id.id;
    private static final int __ID_categoryIdL1 = Ware_.categoryIdL1.id;
    private static final int __ID_categoryNameL1 = Ware_.categoryNameL1.id;
    private static final int __ID_categoryIdL2 = Ware_.categoryIdL2.id;
    private static final int __ID_categoryNameL2 = Ware_.categoryNameL2.id;
    private static final int __ID_categoryIdL3 = Ware_.categoryIdL3.id;
    private static final int __ID_categoryNameL3 = Ware_.categoryNameL3.id;
    private static final int __ID_discountAmount = Ware_.discountAmount.id;
    private static final int __ID_eaTag = Ware_.eaTag.id;
    private static final int __ID_matnr = Ware_.matnr.id;
    private static final int __ID_oldWare = Ware_.oldWare.id;
    private static final int __ID_promotionId = Ware_.promotionId.id;
    private static final int __ID_skuId = Ware_.skuId.id;
    private static final int __ID_skuType = Ware_.skuType.id;
    private static final int __ID_sortCode = Ware_.sortCode.id;
    private static final int __ID_sortName = Ware_.sortName.id;
    private static final int __ID_sortSerialNum = Ware_.sortSerialNum.id;
    private static final int __ID_storageType = Ware_.storageType.id;
    private static final int __ID_wareNum = Ware_.wareNum.id;
    private static final int __ID_pickNum = Ware_.pickNum.id;
    private static final int __ID_wareName = Ware_.wareName.id;
    private static final int __ID_itemNum = Ware_.itemNum.id;
    private static final int __ID_wareImgUrl = Ware_.wareImgUrl.id;
    private static final int __ID_warePrice = Ware_.warePrice.id;
    private static final int __ID_wareType = Ware_.wareType.id;
    private static final int __ID_supplierId = Ware_.supplierId.id;
    private static final int __ID_wareWeight = Ware_.wareWeight.id;
    private static final int __ID_eaSkuId = Ware_.eaSkuId.id;
    private static final int __ID_eaMatnr = Ware_.eaMatnr.id;
    private static final int __ID_eaWareName = Ware_.eaWareName.id;
    private static final int __ID_eaWareNum = Ware_.eaWareNum.id;
    private static final int __ID_eaItemNum = Ware_.eaItemNum.id;
    private static final int __ID_wareDbId = Ware_.wareDbId.id;
    private static final int __ID_extendFields = Ware_.extendFields.id;
    private static final int __ID_highguestType = Ware_.highguestType.id;
    private static final int __ID_promotionType = Ware_.promotionType.id;
    private static final int __ID_orderId = Ware_.orderId.id;
    private static final int __ID_retailPrice = Ware_.retailPrice.id;
    private static final int __ID_warehouseIcon = Ware_.warehouseIcon.id;
    private static final int __ID_weightLimitRatio = Ware_.weightLimitRatio.id;
    private static final int __ID_weightLowerLimitRatio = Ware_.weightLowerLimitRatio.id;
    private static final int __ID_storeHouse = Ware_.storeHouse.id;
    private static final int __ID_paymentAmount = Ware_.paymentAmount.id;
    private static final int __ID_paymentPrice = Ware_.paymentPrice.id;
    private static final int __ID_sourceWareId = Ware_.sourceWareId.id;
    private static final int __ID_wareStatus = Ware_.wareStatus.id;
    private static final int __ID_oosReasonCode = Ware_.oosReasonCode.id;
    private static final int __ID_oosReasonDesc = Ware_.oosReasonDesc.id;
    private static final int __ID_oosWareHouseCodes = Ware_.oosWareHouseCodes.id;
    private static final int __ID_promotionWare = Ware_.promotionWare.id;
    private static final int __ID_pickEndTime = Ware_.pickEndTime.id;
    private static final int __ID_modifiedWareCount = Ware_.modifiedWareCount.id;
    private static final int __ID_wareMaxCount = Ware_.wareMaxCount.id;
    private static final int __ID_isOnline = Ware_.isOnline.id;
    private static final int __ID_wareChangeState = Ware_.wareChangeState.id;
    private static final int __ID_isWareHandle = Ware_.isWareHandle.id;
    private static final int __ID_refOrderWareId = Ware_.refOrderWareId.id;
    private static final int __ID_hostWareId = Ware_.hostWareId.id;
    private static final int __ID_presentType = Ware_.presentType.id;
    private static final int __ID_warePrePromotionType = Ware_.warePrePromotionType.id;
    private static final int __ID_presentPromotionId = Ware_.presentPromotionId.id;
    private static final int __ID_pickWareCount = Ware_.pickWareCount.id;
    private static final int __ID_oosImgUrl = Ware_.oosImgUrl.id;
    private static final int __ID_scanChangeState = Ware_.scanChangeState.id;
    private static final int __ID_sortBatchCode = Ware_.sortBatchCode.id;
    private static final int __ID_changeTime = Ware_.changeTime.id;
    private static final int __ID_hasPromotion = Ware_.hasPromotion.id;
    private static final int __ID_buyGiftSign = Ware_.buyGiftSign.id;
    private static final int __ID_dcSendNum = Ware_.dcSendNum.id;
    private static final int __ID_userBuyNum = Ware_.userBuyNum.id;
    /**
     * Each cursor owns its own converter instances. put() calls them only after a null check, so
     * they are never handed null from here.
     */
    private final WareExtendFieldConverter extendFieldsConverter = new WareExtendFieldConverter();
    private final StringListConverter oosWareHouseCodesConverter = new StringListConverter();
    private final PromotionWareConverter promotionWareConverter = new PromotionWareConverter();

    /**
     * tx and cursor come from ObjectBox through Factory. The base class keeps the native handle
     * that every collect call in put() passes as its first argument.
     */
    public WareCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Ware_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Ware entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the given entity in the database (using a new or its already assigned ID property) and returns its ID.
     */
    @Override
    public final long put(Ware entity) {
        // For each reference-typed field, the slot ID is its property ID when the value is set and
        // 0 when it is null. An ID of 0 makes the collect call ignore that slot, so a null
        // categoryNameL1 is simply not written.
        String categoryNameL1 = entity.getCategoryNameL1();
        int __id2 = categoryNameL1 != null ? __ID_categoryNameL1 : 0;
        String categoryNameL2 = entity.getCategoryNameL2();
        int __id3 = categoryNameL2 != null ? __ID_categoryNameL2 : 0;
        String categoryNameL3 = entity.getCategoryNameL3();
        int __id4 = categoryNameL3 != null ? __ID_categoryNameL3 : 0;
        String matnr = entity.getMatnr();
        int __id5 = matnr != null ? __ID_matnr : 0;

        // This first batch carries PUT_FLAG_FIRST and key 0, which starts a new put on this
        // cursor. Every later call except the last passes flags 0 and key 0, which only adds
        // values to that same put.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, categoryNameL1, __id3, categoryNameL2, __id4, categoryNameL3, __id5, matnr);
        // String fields are gathered four at a time because each collect400000 call has exactly
        // four string slots.
        String promotionId = entity.getPromotionId();
        int __id6 = promotionId != null ? __ID_promotionId : 0;
        String sortCode = entity.getSortCode();
        int __id7 = sortCode != null ? __ID_sortCode : 0;
        String sortName = entity.getSortName();
        int __id8 = sortName != null ? __ID_sortName : 0;
        String wareName = entity.getWareName();
        int __id9 = wareName != null ? __ID_wareName : 0;

        collect400000(cursor, 0, 0,
                __id6, promotionId, __id7, sortCode, __id8, sortName, __id9, wareName);
        String itemNum = entity.getItemNum();
        int __id10 = itemNum != null ? __ID_itemNum : 0;
        String wareImgUrl = entity.getWareImgUrl();
        int __id11 = wareImgUrl != null ? __ID_wareImgUrl : 0;
        String eaMatnr = entity.getEaMatnr();
        int __id12 = eaMatnr != null ? __ID_eaMatnr : 0;
        String eaWareName = entity.getEaWareName();
        int __id13 = eaWareName != null ? __ID_eaWareName : 0;

        collect400000(cursor, 0, 0,
                __id10, itemNum, __id11, wareImgUrl, __id12, eaMatnr, __id13, eaWareName);
        String eaItemNum = entity.getEaItemNum();
        int __id14 = eaItemNum != null ? __ID_eaItemNum : 0;
        // extendFields is a WareExtends object, not a string, so its null check decides whether
        // the converter runs at all.
        WareExtends extendFields = entity.getExtendFields();
        int __id15 = extendFields != null ? __ID_extendFields : 0;
        String highguestType = entity.getHighguestType();
        int __id16 = highguestType != null ? __ID_highguestType : 0;
        String promotionType = entity.getPromotionType();
        int __id17 = promotionType != null ? __ID_promotionType : 0;

        // The converter's output fills the second string slot; when the ID is 0 it is skipped and
        // null is passed instead.
        collect400000(cursor, 0, 0,
                __id14, eaItemNum, __id15, __id15 != 0 ? extendFieldsConverter.convertToDatabaseValue(extendFields) : null,
                __id16, highguestType, __id17, promotionType);
        String warehouseIcon = entity.getWarehouseIcon();
        int __id18 = warehouseIcon != null ? __ID_warehouseIcon : 0;
        String oosReasonCode = entity.getOosReasonCode();
        int __id19 = oosReasonCode != null ? __ID_oosReasonCode : 0;
        String oosReasonDesc = entity.getOosReasonDesc();
        int __id20 = oosReasonDesc != null ? __ID_oosReasonDesc : 0;
        // StringListConverter flattens the warehouse code list into one string in the same way. An
        // empty list is still non-null, so it is converted and written.
        List<String> oosWareHouseCodes = entity.getOosWareHouseCodes();
        int __id21 = oosWareHouseCodes != null ? __ID_oosWareHouseCodes : 0;

        collect400000(cursor, 0, 0,
                __id18, warehouseIcon, __id19, oosReasonCode, __id20, oosReasonDesc, __id21,
                __id21 != 0 ? oosWareHouseCodesConverter.convertToDatabaseValue(oosWareHouseCodes) : null);
        PromotionWare promotionWare = entity.getPromotionWare();
        int __id22 = promotionWare != null ? __ID_promotionWare : 0;
        String pickEndTime = entity.getPickEndTime();
        int __id23 = pickEndTime != null ? __ID_pickEndTime : 0;
        String wareMaxCount = entity.getWareMaxCount();
        int __id24 = wareMaxCount != null ? __ID_wareMaxCount : 0;
        String hostWareId = entity.getHostWareId();
        int __id25 = hostWareId != null ? __ID_hostWareId : 0;

        // promotionWare goes through PromotionWareConverter into the first slot; the other three
        // slots take plain strings.
        collect400000(cursor, 0, 0,
                __id22, __id22 != 0 ? promotionWareConverter.convertToDatabaseValue(promotionWare) : null,
                __id23, pickEndTime, __id24, wareMaxCount, __id25, hostWareId);
        String oosImgUrl = entity.getOosImgUrl();
        int __id26 = oosImgUrl != null ? __ID_oosImgUrl : 0;
        String buyGiftSign = entity.getBuyGiftSign();
        int __id27 = buyGiftSign != null ? __ID_buyGiftSign : 0;

        // Each collect313311 call takes, in order, four string or byte-array pairs, three long
        // pairs, three int pairs, one float pair and one double pair; unused slots pass ID 0. This
        // first call also places the last two strings, oosImgUrl and buyGiftSign. It sends id and
        // the two category IDs as longs, eaTag, oldWare and skuType as ints, and wareWeight as the
        // float.
        collect313311(cursor, 0, 0,
                __id26, oosImgUrl, __id27, buyGiftSign, 0, null, 0, null,
                __ID_id, entity.getId(), __ID_categoryIdL1, entity.getCategoryIdL1(), __ID_categoryIdL2, entity.getCategoryIdL2(),
                __ID_eaTag, entity.getEaTag(), __ID_oldWare, entity.getOldWare(), __ID_skuType, entity.getSkuType(),
                __ID_wareWeight, entity.getWareWeight(), 0, 0);
        // Numeric values go in with their property ID whatever their content, so a zero is written
        // as zero rather than skipped. weightLimitRatio takes the float slot here.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_categoryIdL3, entity.getCategoryIdL3(), __ID_discountAmount, entity.getDiscountAmount(), __ID_skuId, entity.getSkuId(),
                __ID_sortSerialNum, entity.getSortSerialNum(), __ID_storageType, entity.getStorageType(), __ID_wareNum, entity.getWareNum(),
                __ID_weightLimitRatio, entity.getWeightLimitRatio(), 0, 0);
        // weightLowerLimitRatio takes the float slot. Moving a field into a slot of another kind
        // compiles only if Java can widen its type to that slot's type.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_warePrice, entity.getWarePrice(), __ID_supplierId, entity.getSupplierId(), __ID_eaSkuId, entity.getEaSkuId(),
                __ID_pickNum, entity.getPickNum(), __ID_wareType, entity.getWareType(), __ID_eaWareNum, entity.getEaWareNum(),
                __ID_weightLowerLimitRatio, entity.getWeightLowerLimitRatio(), 0, 0);
        // From this call on, the float and double slots are left empty with ID 0, and only the
        // long and int pairs carry values.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_wareDbId, entity.getWareDbId(), __ID_orderId, entity.getOrderId(), __ID_retailPrice, entity.getRetailPrice(),
                __ID_storeHouse, entity.getStoreHouse(), __ID_wareStatus, entity.getWareStatus(), __ID_modifiedWareCount, entity.getModifiedWareCount(),
                0, 0, 0, 0);
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_paymentAmount, entity.getPaymentAmount(), __ID_paymentPrice, entity.getPaymentPrice(), __ID_sourceWareId, entity.getSourceWareId(),
                __ID_wareChangeState, entity.getWareChangeState(), __ID_isWareHandle, entity.getIsWareHandle(), __ID_presentType, entity.getPresentType(),
                0, 0, 0, 0);
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_refOrderWareId, entity.getRefOrderWareId(), __ID_warePrePromotionType, entity.getWarePrePromotionType(), __ID_presentPromotionId, entity.getPresentPromotionId(),
                __ID_pickWareCount, entity.getPickWareCount(), __ID_scanChangeState, entity.getScanChangeState(), __ID_sortBatchCode, entity.getSortBatchCode(),
                0, 0, 0, 0);
        // Only this closing call passes the entity's dbId with PUT_FLAG_COMPLETE, and only it
        // returns the ID. With dbId 0 the store assigns a new ID; otherwise it replaces the object
        // stored under that ID. isOnline is sent as 1 or 0 in an int slot.
        long __assignedId = collect313311(cursor, entity.dbId, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null, 0, null,
                __ID_changeTime, entity.getChangeTime(), __ID_hasPromotion, entity.getHasPromotion(), __ID_dcSendNum, entity.getDcSendNum(),
                __ID_userBuyNum, entity.getUserBuyNum(), __ID_isOnline, entity.isOnline() ? 1 : 0, 0, 0,
                0, 0, 0, 0);
        // Writing the ID back makes a later put of this same object an update rather than a new
        // insert.
        entity.dbId = __assignedId;

        return __assignedId;
    }

    /**
     * Lets ObjectBox build a WareCursor from a transaction, a native cursor handle and the store.
     */
    @Internal
    static final class Factory implements CursorFactory<Ware> {
        @Override
        public Cursor<Ware> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WareCursor(tx, cursor, boxStore);
        }
    }
}
