/*
 * ObjectBox cursor that writes ConfigInfo entities. put gathers the property ids that ConfigInfo_
 * defines, turns the three object fields into strings through this cursor's own converter
 * instances, and passes everything to one native collect call that returns the stored id. Factory
 * is what ConfigInfo_ hands to ObjectBox to create a cursor for each transaction and native cursor
 * handle.
 */
package com.priberix.wms.picker.POSPreScan;

import com.priberix.wms.picker.dao.converter.PickCodeConfigListConverter;
import com.priberix.wms.picker.dao.converter.PickStoreConfigConverter;
import com.priberix.wms.picker.dao.converter.PickVenderConfigConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * ConfigInfo实体对应的Cursor
 */
public final class ConfigInfoCursor extends Cursor<ConfigInfo> {

    /**
     * Shared getter that reads dbId; getId passes the entity straight to it.
     */
    private static final ConfigInfo_.ConfigInfoIdGetter idGetter = com.priberix.wms.picker.POSPreScan.ConfigInfo_.idGetter;

    private static final int haveCodeConfigPropId = com.priberix.wms.picker.POSPreScan.ConfigInfo_.isHaveCodeConfig.id;
    private static final int venderIdPropId = com.priberix.wms.picker.POSPreScan.ConfigInfo_.venderId.id;

    private static final int pickStoreConfigPropId = com.priberix.wms.picker.POSPreScan.ConfigInfo_.pickStoreConfig.id;
    /**
     * The converters are per-cursor instance fields, while the property ids are static and shared
     * by all cursors.
     */
    private final PickStoreConfigConverter storeConfigConverter = new PickStoreConfigConverter();

    private static final int pickVenderConfigPropId = com.priberix.wms.picker.POSPreScan.ConfigInfo_.pickVenderConfig.id;
    private final PickVenderConfigConverter vendorConfigConverter = new PickVenderConfigConverter();

    private static final int codeConfigListPropId = com.priberix.wms.picker.POSPreScan.ConfigInfo_.codeConfigList.id;
    private final PickCodeConfigListConverter codeConfigListConverter = new PickCodeConfigListConverter();

    public ConfigInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, com.priberix.wms.picker.POSPreScan.ConfigInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ConfigInfo entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(ConfigInfo entity) {
        PickStoreConfig pickStoreConfig = entity.pickStoreConfig;
        // A null field gets property id 0. The converter is called only when the id is non-zero,
        // so it never receives null and the slot carries no value.
        int __id3 = pickStoreConfig != null ? pickStoreConfigPropId : 0;
        PickVenderConfig pickVenderConfig = entity.pickVenderConfig;
        int __id4 = pickVenderConfig != null ? pickVenderConfigPropId : 0;
        List<PickCodeConfig> codeConfigList = entity.codeConfigList;
        int __id5 = codeConfigList != null ? codeConfigListPropId : 0;

        // The slots are filled in this order: the three converted strings, one unused slot with id
        // 0, venderId in a long slot, and the flag as 1 or 0 in an int slot. All remaining slots
        // are zeroed. For example, a ConfigInfo with no store config sends 0 and null in the first
        // string slot.
        long __assignedId = collect313311(cursor, entity.dbId, 3, __id3, __id3 != 0 ? storeConfigConverter.convertToDatabaseValue(pickStoreConfig) : null, __id4, __id4 != 0 ? vendorConfigConverter.convertToDatabaseValue(pickVenderConfig) : null, __id5, __id5 != 0 ? codeConfigListConverter.convertToDatabaseValue(codeConfigList) : null, 0, null, venderIdPropId, entity.getVenderId(), haveCodeConfigPropId, entity.isHaveCodeConfig() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // The id is written back so a later put of the same object refers to the stored record
        // instead of creating a new one.
        entity.dbId = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<ConfigInfo> {
        @Override
        public Cursor<ConfigInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ConfigInfoCursor(tx, cursor, boxStore);
        }
    }

}
