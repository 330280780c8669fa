/*
 * Looks up the stored ConfigInfo row for a vendor and pulls single settings out of it: the vendor
 * pick config, the store push interval and the code configs of one code length. Each reader goes
 * through findByVenderId. When the row is missing or a getter throws, each reader returns a
 * fallback (null or 0) instead of throwing.
 */
package com.priberix.wms.picker.dao;

import com.priberix.wms.picker.POSPreScan.ConfigInfo;
import com.priberix.wms.picker.POSPreScan.ConfigInfo_;
import com.priberix.wms.picker.POSPreScan.PickCodeConfig;
import com.priberix.wms.picker.POSPreScan.PickVenderConfig;
import com.priberix.wms.picker.util.ListFilter;

import io.objectbox.Property;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class ConfigInfoDao extends BaseDao<ConfigInfo> {

    @Override
    protected Property<ConfigInfo> getIdProperty() {
        return ConfigInfo_.__ID_PROPERTY;
    }

    /**
     * When no row exists for venderId, the call below throws NullPointerException, which is
     * caught, so a missing config and a failing getter both give null.
     */
    public PickVenderConfig getPickVenderConfig(long venderId) {
        ConfigInfo configInfo = findByVenderId(venderId);

        try {
            return configInfo.getPickVenderConfig();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the first matching row, or null when none matches; if several rows share a vendor
     * id, no ordering here decides which one comes first.
     */
    public ConfigInfo findByVenderId(long venderId) {
        QueryBuilder<ConfigInfo> qb = getBox().query();
        qb.equal(ConfigInfo_.venderId, venderId);
        return qb.build().findFirst();
    }

    /**
     * Returns 0 both when no row exists and when the row has no store config, since either makes
     * the chained call throw.
     */
    public int getPushTimeInterval2(long venderId) {
        ConfigInfo configInfo = findByVenderId(venderId);

        try {
            return configInfo.getPickStoreConfig().getPushTimeInterval();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Keeps only code configs whose length equals codeLength exactly; for example, codeLength 13
     * keeps the configs of length 13. A missing row or an exception gives null, so callers must
     * check for null.
     */
    public List<PickCodeConfig> findCodeConfigsByLength(long venderId, final int codeLength) {
        ConfigInfo configInfo = findByVenderId(venderId);
        if (configInfo != null) {
            try {
                return ListFilter.filter(configInfo.getCodeConfigList(), new ListFilter.FilterCallback<PickCodeConfig>() {
                    @Override
                    public boolean accept(PickCodeConfig pickCodeConfig) {
                        return pickCodeConfig.getCodeLength() == codeLength;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same value as getPushTimeInterval2, including its fallback of 0.
     */
    public int getReminderIntervalMinutes(long venderId) {
        return getPushTimeInterval2(venderId);
    }
}
