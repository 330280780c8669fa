/*
 * ObjectBox metadata for ConfigInfo: the database and entity names, the entity id, one Property
 * descriptor per stored field, the id getter and the cursor factory, all returned through the
 * EntityInfo methods. ConfigInfoCursor takes its property ids from these Property constants. The
 * three config properties record String as the database type together with the converter and the
 * entity-side class, matching the @Convert annotations on ConfigInfo.
 */
package com.priberix.wms.picker.POSPreScan;

import com.priberix.wms.picker.dao.converter.PickCodeConfigListConverter;
import com.priberix.wms.picker.dao.converter.PickStoreConfigConverter;
import com.priberix.wms.picker.dao.converter.PickVenderConfigConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

public final class ConfigInfo_ implements EntityInfo<ConfigInfo> {

    public static final String __DB_NAME = "ConfigInfo";

    public static final Class<ConfigInfo> __ENTITY_CLASS = ConfigInfo.class;

    public static final String __ENTITY_NAME = "ConfigInfo";

    public static final int __ENTITY_ID = 7;

    public static final CursorFactory<ConfigInfo> __CURSOR_FACTORY = new ConfigInfoCursor.Factory();

    @Internal
    static final ConfigInfo_.ConfigInfoIdGetter idGetter = new ConfigInfo_.ConfigInfoIdGetter();

    /**
     * Static fields initialise in order, so __INSTANCE must stay above the Property fields that
     * pass it. Moving a Property above this line would hand it null.
     */
    public static final ConfigInfo_ __INSTANCE = new ConfigInfo_();

    /**
     * The arguments are the owning info, the ordinal, the schema property id, the Java type, the
     * name, true to mark it as the id property, and the database name.
     */
    public static final Property<ConfigInfo> dbId = new Property<>(__INSTANCE, 0, 1, long.class, "dbId", true, "dbId");

    public static final Property<ConfigInfo> isHaveCodeConfig = new Property<>(__INSTANCE, 1, 2, boolean.class, "isHaveCodeConfig");

    public static final Property<ConfigInfo> venderId = new Property<>(__INSTANCE, 2, 3, long.class, "venderId");

    /**
     * The database type is String; the converter class and PickStoreConfig describe the value as
     * ConfigInfo holds it.
     */
    public static final Property<ConfigInfo> pickStoreConfig = new Property<>(__INSTANCE, 3, 4, String.class, "pickStoreConfig", false, "pickStoreConfig", PickStoreConfigConverter.class, PickStoreConfig.class);

    public static final Property<ConfigInfo> pickVenderConfig = new Property<>(__INSTANCE, 4, 5, String.class, "pickVenderConfig", false, "pickVenderConfig", PickVenderConfigConverter.class, PickVenderConfig.class);

    /**
     * List.class stands for the erased List<PickCodeConfig> field type.
     */
    public static final Property<ConfigInfo> codeConfigList = new Property<>(__INSTANCE, 5, 6, String.class, "codeConfigList", false, "codeConfigList", PickCodeConfigListConverter.class, List.class);

    /**
     * The array order matches each Property's ordinal, 0 through 5, with ids 1 through 6.
     */
    public static final Property<ConfigInfo>[] __ALL_PROPERTIES = new Property[]{
            dbId,
            isHaveCodeConfig,
            venderId,
            pickStoreConfig,
            pickVenderConfig,
            codeConfigList
    };

    public static final Property<ConfigInfo> __ID_PROPERTY = dbId;

    @Override
    public Property<ConfigInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ConfigInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<ConfigInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<ConfigInfo> getIdGetter() {
        return idGetter;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<ConfigInfo> getEntityClass() {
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

    @Internal
    static final class ConfigInfoIdGetter implements IdGetter<ConfigInfo> {
        @Override
        public long getId(ConfigInfo object) {
            // Reads the dbId field that ConfigInfoCursor.put writes back after each store.
            return object.dbId;
        }
    }
}
