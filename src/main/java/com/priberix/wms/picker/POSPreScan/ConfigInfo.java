/*
 * ObjectBox entity holding POS configuration: a vendor id, a code-config flag, and store, vendor
 * and code-list settings that converters turn into string columns. pickerConfig and
 * pullMsgInterval are @Transient, so they are never written and must be set again after each load.
 * ConfigInfoCursor reads these fields when the entity is put. toString prints empty text instead
 * of "null" for any config that is null.
 */
package com.priberix.wms.picker.POSPreScan;

import com.priberix.wms.picker.dao.converter.PickCodeConfigListConverter;
import com.priberix.wms.picker.dao.converter.PickStoreConfigConverter;
import com.priberix.wms.picker.dao.converter.PickVenderConfigConverter;
import com.priberix.wms.picker.model.DatabaseModel;
import com.priberix.wms.picker.model.UserInfo;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Transient;

import java.util.List;

/**
 * Description : POS机配置信息
 */
@Entity
public class ConfigInfo extends DatabaseModel {
    private static final String TAG = "Conf igInfo";
    private long venderId;
    /**
     * Stored as a String column through PickStoreConfigConverter. When the field is null, the
     * cursor writes no value for it and never calls the converter.
     */
    @Convert(converter = PickStoreConfigConverter.class, dbType = String.class)
    public PickStoreConfig pickStoreConfig;

    @Convert(converter = PickVenderConfigConverter.class, dbType = String.class)
    public PickVenderConfig pickVenderConfig;

    /**
     * The whole list is written as a single string column; if the list is null, nothing is written
     * for it.
     */
    @Convert(converter = PickCodeConfigListConverter.class, dbType = String.class)
    public List<PickCodeConfig> codeConfigList;
    /**
     * Persisted on its own: setCodeConfigList does not update this flag, so callers must keep the
     * two in step.
     */
    private boolean isHaveCodeConfig;

    /**
     * ObjectBox skips this field, so a freshly loaded entity has it null.
     */
    @Transient
    public UserInfo pickerConfig;

    /**
     * Not persisted; it is 0 after a load until it is set again.
     */
    @Transient
    public int pullMsgInterval;

    public List<PickCodeConfig> getCodeConfigList() {
        return codeConfigList;
    }

    public PickStoreConfig getPickStoreConfig() {
        return pickStoreConfig;
    }

    public PickVenderConfig getPickVenderConfig() {
        return pickVenderConfig;
    }

    public long getVenderId() {
        return venderId;
    }

    public boolean isHaveCodeConfig() {
        return isHaveCodeConfig;
    }

    public void setCodeConfigList(List<PickCodeConfig> codeConfigList) {
        this.codeConfigList = codeConfigList;
    }

    public void setHaveCodeConfig(boolean haveCodeConfig) {
        isHaveCodeConfig = haveCodeConfig;
    }

    public void setPickStoreConfig(PickStoreConfig pickStoreConfig) {
        this.pickStoreConfig = pickStoreConfig;
    }

    public void setPickVenderConfig(PickVenderConfig pickVenderConfig) {
        this.pickVenderConfig = pickVenderConfig;
    }

    public void setVenderId(long venderId) {
        this.venderId = venderId;
    }

    @Override
    public String toString() {
        return "ConfigInfo{" +
                "venderId=" + venderId +
                ", pickStoreConfig=" + (pickStoreConfig != null ? pickStoreConfig.toString() : "") +
                ", pickVenderConfig=" + (pickVenderConfig != null ? pickVenderConfig.toString() : "") +
                ", codeConfigList=" + (codeConfigList != null ? codeConfigList.toString() : "") +
                '}';
    }
}
