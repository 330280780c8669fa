/*
 * Writes OrderPackBox objects into an ObjectBox store by spreading their fields across five native
 * collect calls on one cursor handle. Each value is tagged with a property id read from
 * OrderPackBox_, so the two files must agree on those ids. The first call carries PUT_FLAG_FIRST,
 * and the last carries PUT_FLAG_COMPLETE together with the object's key. The calls in between pass
 * neither flag and a key of 0. The key returned by the completing call is stored back on the
 * entity.
 */
package com.priberix.wms.picker.packbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class OrderPackBoxCursor extends Cursor<OrderPackBox> {
    /**
     * getId delegates to this shared reader, so the cursor and the metadata class agree on which
     * field is the key.
     */
    private static final OrderPackBox_.EntityIdGetter idGetter = OrderPackBox_.idGetter;

    /**
     * Property ids are cached here, not ordinals, and each collect call tags a value with one of
     * them. Changing an id in OrderPackBox_ therefore changes where a value is stored.
     */
    private final static int __ID_vendorId = OrderPackBox_.vendorId.id;
    private final static int __ID_vendorName = OrderPackBox_.vendorName.id;
    private final static int __ID_erpStoreId = OrderPackBox_.erpStoreId.id;
    private final static int __ID_erpStoreName = OrderPackBox_.erpStoreName.id;
    private final static int __ID_groupBatchNum = OrderPackBox_.groupBatchNum.id;
    private final static int __ID_groupId = OrderPackBox_.groupId.id;
    private final static int __ID_groupName = OrderPackBox_.groupName.id;
    private final static int __ID_pickBatchCode = OrderPackBox_.pickBatchCode.id;
    private final static int __ID_boxCode = OrderPackBox_.boxCode.id;
    private final static int __ID_boxType = OrderPackBox_.boxType.id;
    private final static int __ID_boxTypeName = OrderPackBox_.boxTypeName.id;
    private final static int __ID_boxStatus = OrderPackBox_.boxStatus.id;
    private final static int __ID_bindTime = OrderPackBox_.bindTime.id;
    private final static int __ID_boxPackType = OrderPackBox_.boxPackType.id;
    private final static int __ID_shipmentType = OrderPackBox_.shipmentType.id;
    private final static int __ID_remark = OrderPackBox_.remark.id;
    private final static int __ID_created = OrderPackBox_.created.id;
    private final static int __ID_modified = OrderPackBox_.modified.id;
    private final static int __ID_localTime = OrderPackBox_.localTime.id;
    private final static int __ID_pickerId = OrderPackBox_.pickerId.id;
    private final static int __ID_versions = OrderPackBox_.versions.id;

    public OrderPackBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, OrderPackBox_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(OrderPackBox entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(OrderPackBox entity) {
        String vendorName = entity.getVendorName();
        // A null string gets id 0 instead of its property id, which leaves its slot unused so
        // nothing is written for it. Every nullable field below follows the same pattern.
        int __id2 = vendorName != null ? __ID_vendorName : 0;
        String erpStoreName = entity.getErpStoreName();
        int __id3 = erpStoreName != null ? __ID_erpStoreName : 0;
        String groupBatchNum = entity.getGroupBatchNum();
        int __id4 = groupBatchNum != null ? __ID_groupBatchNum : 0;
        String groupId = entity.getGroupId();
        int __id5 = groupId != null ? __ID_groupId : 0;
        // PUT_FLAG_FIRST opens the multi-call put. The key argument is 0 because only the
        // completing call supplies it.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, vendorName, __id3, erpStoreName, __id4, groupBatchNum, __id5, groupId);

        String groupName = entity.getGroupName();
        int __id6 = groupName != null ? __ID_groupName : 0;
        String pickBatchCode = entity.getPickBatchCode();
        int __id7 = pickBatchCode != null ? __ID_pickBatchCode : 0;
        String boxCode = entity.getBoxCode();
        int __id8 = boxCode != null ? __ID_boxCode : 0;
        String boxTypeName = entity.getBoxTypeName();
        int __id9 = boxTypeName != null ? __ID_boxTypeName : 0;
        collect400000(cursor, 0, 0,
                __id6, groupName, __id7, pickBatchCode, __id8, boxCode, __id9, boxTypeName);

        String remark = entity.getRemark();
        int __id10 = remark != null ? __ID_remark : 0;
        Long vendorId = entity.getVendorId();
        int __id = vendorId != null ? __ID_vendorId : 0;
        Long erpStoreId = entity.getErpStoreId();
        int __id11 = erpStoreId != null ? __ID_erpStoreId : 0;
        // Slots are grouped as three strings, one byte array, three longs, three ints, a float and
        // a double. Here remark fills the first string slot, vendorId, erpStoreId and boxType fill
        // the longs, and boxStatus, boxPackType and shipmentType fill the ints. A value is unboxed
        // only when its id is non-zero, because unboxing a null Long in the conditional would
        // throw NullPointerException.
        collect313311(cursor, 0, 0,
                __id10, remark, 0, null, 0, null, 0, null,
                __id, __id != 0 ? vendorId : 0, __id11, __id11 != 0 ? erpStoreId : 0,
                __ID_boxType, entity.getBoxType(), __ID_boxStatus, entity.getBoxStatus(),
                __ID_boxPackType, entity.getBoxPackType(), __ID_shipmentType, entity.getShipmentType(),
                0, 0, 0, 0);

        Long bindTime = entity.getBindTime();
        int __id12 = bindTime != null ? __ID_bindTime : 0;
        Long created = entity.getCreated();
        int __id13 = created != null ? __ID_created : 0;
        Long modified = entity.getModified();
        int __id14 = modified != null ? __ID_modified : 0;
        // Only the three long slots are used here, for the nullable bindTime, created and modified
        // values.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __id12, __id12 != 0 ? bindTime : 0, __id13, __id13 != 0 ? created : 0,
                __id14, __id14 != 0 ? modified : 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        Long pickerId = entity.getPickerId();
        int __id15 = pickerId != null ? __ID_pickerId : 0;
        // The completing call passes the entity's current id as the key, with localTime, versions
        // and pickerId in three of the four long slots. It returns the key the store used.
        long id = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __ID_localTime, entity.getLocalTime(),
                __ID_versions, entity.getVersions(),
                __id15, __id15 != 0 ? pickerId : 0,
                0, 0);
        // Writing the returned key back keeps getId on this object equal to the stored key.
        entity.setId(id);
        return id;
    }

    @Internal
    static final class EntityCursorFactory implements CursorFactory<OrderPackBox> {
        @Override
        public Cursor<OrderPackBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new OrderPackBoxCursor(tx, cursor, boxStore);
        }
    }
}
