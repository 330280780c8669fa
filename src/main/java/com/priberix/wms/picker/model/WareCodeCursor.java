/*
 * Writes WareCode objects into an ObjectBox store through the native cursor handle kept by the
 * Cursor base class. Property IDs are read once from WareCode_. put() streams the entity's values
 * in three collect calls that must run in order: first, middle, complete. The JSON converter turns
 * the parsed PLU result into a string column, and Factory lets WareCode_ hand ObjectBox a way to
 * build this cursor for each transaction.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.dao.converter.PLUParseResultJsonConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class WareCodeCursor extends Cursor<WareCode> {
    private static final WareCode_.WareCodeIdGetter ID_GETTER = WareCode_.__ID_GETTER;

    /**
     * These are property IDs, the third Property constructor argument in WareCode_, not ordinals:
     * sku has ordinal 1 and ID 2, so this holds 2.
     */
    private static final int __ID_sku = WareCode_.sku.id;
    private static final int __ID_orderWareId = WareCode_.orderWareId.id;
    private static final int __ID_orderId = WareCode_.orderId.id;
    private static final int __ID_refOrderWareId = WareCode_.refOrderWareId.id;
    private static final int __ID_promotionId = WareCode_.promotionId.id;
    private static final int __ID_hostWareId = WareCode_.hostWareId.id;
    private static final int __ID_wareCode = WareCode_.wareCode.id;
    private static final int __ID_parsedCodeJson = WareCode_.parsedCodeJson.id;
    private static final int __ID_wareType = WareCode_.wareType.id;
    private static final int __ID_source = WareCode_.source.id;
    private static final int __ID_buyGiftSign = WareCode_.buyGiftSign.id;
    private static final int __ID_isSanshou = WareCode_.isSanshou.id;
    private final PLUParseResultJsonConverter parsedCodeJsonConverter =
            new PLUParseResultJsonConverter();

    public WareCodeCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WareCode_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(WareCode entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the given entity in the database (using a new or its already assigned ID property) and returns its ID.
     */
    @Override
    public final long put(WareCode entity) {
        // A null value sends ID 0 instead of the property ID, and the collect call skips any slot
        // with ID 0. A null hostWareId sends 0; a set one sends 7.
        String hostWareId = entity.getHostWareId();
        int __id2 = hostWareId != null ? __ID_hostWareId : 0;
        String wareCode = entity.getWareCode();
        int __id3 = wareCode != null ? __ID_wareCode : 0;
        PLUParseResult parsedCodeJson = entity.getParsedCodeJson();
        int __id4 = parsedCodeJson != null ? __ID_parsedCodeJson : 0;
        String buyGiftSign = entity.getBuyGiftSign();
        int __id11 = buyGiftSign != null ? __ID_buyGiftSign : 0;

        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, hostWareId, __id3, wareCode, __id4,
                __id4 != 0 ? parsedCodeJsonConverter.convertToDatabaseValue(parsedCodeJson) : null,
                __id11, __id11 != 0 ? buyGiftSign : null);
        collect004000(cursor, 0, 0,
                __ID_sku, entity.getSku(), __ID_orderWareId, entity.getOrderWareId(),
                __ID_orderId, entity.getOrderId(),
                __ID_refOrderWareId, entity.getRefOrderWareId());
        // Only this closing call passes dbId and PUT_FLAG_COMPLETE, and only it returns the ID;
        // with dbId 0 the store assigns a new one. The boolean goes into a long slot as 1 or 0.
        long __assignedId = collect004000(cursor, entity.dbId, PUT_FLAG_COMPLETE,
                __ID_promotionId, entity.getPromotionId(), __ID_wareType, entity.getWareType(),
                __ID_source, entity.getSource(),
                __ID_isSanshou, entity.isSanshou() ? 1 : 0);
        // Writing the ID back makes a later put of this same object an update rather than a new
        // insert.
        entity.dbId = __assignedId;

        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<WareCode> {
        @Override
        public Cursor<WareCode> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WareCodeCursor(tx, cursor, boxStore);
        }
    }
}
