/*
 * Writes PackBoxWare objects to the store across three native collect calls on one cursor handle:
 * four strings first, then a mixed group, then four longs. Only the first call sets
 * PUT_FLAG_FIRST. Only the last sets PUT_FLAG_COMPLETE and passes the key, which is the public
 * dbId field, not getId. The key returned by the final call is stored back into dbId.
 */
package com.priberix.wms.picker.packbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class PackBoxWareCursor extends Cursor<PackBoxWare> {
    /**
     * This getter serves getId below, which must agree with dbId, the key that put writes back.
     */
    private static final PackBoxWare_.DbIdGetter idGetter = PackBoxWare_.dbIdGetter;

    private final static int __ID_boxId = PackBoxWare_.boxId.id;
    private final static int __ID_orderId = PackBoxWare_.orderId.id;
    /**
     * The value of getId is stored as an ordinary long property under this id. The store key is
     * dbId.
     */
    private final static int __ID_id = PackBoxWare_.id.id;
    private final static int __ID_wareId = PackBoxWare_.wareId.id;
    private final static int __ID_itemNum = PackBoxWare_.itemNum.id;
    private final static int __ID_pickNum = PackBoxWare_.pickNum.id;
    private final static int __ID_matnr = PackBoxWare_.matnr.id;
    private final static int __ID_wareName = PackBoxWare_.wareName.id;
    private final static int __ID_scanPlu = PackBoxWare_.scanPlu.id;
    private final static int __ID_scanPluType = PackBoxWare_.scanPluType.id;
    private final static int __ID_warePrice = PackBoxWare_.warePrice.id;
    private final static int __ID_wareWeight = PackBoxWare_.wareWeight.id;
    private final static int __ID_shipmentType = PackBoxWare_.shipmentType.id;
    private final static int __ID_pickBatchCode = PackBoxWare_.pickBatchCode.id;
    private final static int __ID_pickerId = PackBoxWare_.pickerId.id;
    private final static int __ID_storageType = PackBoxWare_.storageType.id;

    public PackBoxWareCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PackBoxWare_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(PackBoxWare entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(PackBoxWare entity) {
        String itemNum = entity.getItemNum();
        // A null string maps to id 0, so its slot is skipped. The same holds for each boxed field
        // below.
        int __id5 = itemNum != null ? __ID_itemNum : 0;
        String matnr = entity.getMatnr();
        int __id6 = matnr != null ? __ID_matnr : 0;
        String wareName = entity.getWareName();
        int __id7 = wareName != null ? __ID_wareName : 0;
        String scanPlu = entity.getScanPlu();
        int __id8 = scanPlu != null ? __ID_scanPlu : 0;
        // Opens the put. The key is 0 here because only the completing call supplies it.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id5, itemNum, __id6, matnr, __id7, wareName, __id8, scanPlu);

        String pickBatchCode = entity.getPickBatchCode();
        int __id9 = pickBatchCode != null ? __ID_pickBatchCode : 0;
        Integer scanPluType = entity.getScanPluType();
        int __id10 = scanPluType != null ? __ID_scanPluType : 0;
        Double wareWeight = entity.getWareWeight();
        int __id12 = wareWeight != null ? __ID_wareWeight : 0;
        // Slots run three strings, a byte array, three longs, three ints, a float and a double.
        // pickBatchCode takes the first string, boxId, orderId and getId take the longs, and
        // pickNum, scanPluType and shipmentType take the ints. wareWeight takes the double, and
        // the float slot stays unused. scanPluType and wareWeight are unboxed only when present,
        // because unboxing null would throw NullPointerException.
        collect313311(cursor, 0, 0,
                __id9, pickBatchCode, 0, null, 0, null, 0, null,
                __ID_boxId, entity.getBoxId(), __ID_orderId, entity.getOrderId(),
                __ID_id, entity.getId(), __ID_pickNum, entity.getPickNum(),
                __id10, __id10 != 0 ? scanPluType : 0, __ID_shipmentType, entity.getShipmentType(),
                0, 0,
                __id12, __id12 != 0 ? wareWeight : 0);

        Long warePrice = entity.getWarePrice();
        int __id11 = warePrice != null ? __ID_warePrice : 0;
        Integer storageType = entity.getStorageType();
        int __id13 = storageType != null ? __ID_storageType : 0;
        // The completing call uses dbId as the key and fills all four long slots with wareId,
        // warePrice, pickerId and storageType. The Integer storageType is unboxed and widened to
        // long. A null warePrice or storageType sends id 0 and value 0.
        entity.dbId = collect004000(cursor, entity.dbId, PUT_FLAG_COMPLETE,
                __ID_wareId, entity.getWareId(),
                __id11, __id11 != 0 ? warePrice : 0,
                __ID_pickerId, entity.getPickerId(),
                __id13, __id13 != 0 ? storageType : 0);
        return entity.dbId;
    }

    @Internal
    static final class EntityCursorFactory implements CursorFactory<PackBoxWare> {
        @Override
        public Cursor<PackBoxWare> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PackBoxWareCursor(tx, cursor, boxStore);
        }
    }
}
