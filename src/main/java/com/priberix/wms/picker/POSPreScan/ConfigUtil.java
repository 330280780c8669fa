/*
 * Reads the current vender's stored configuration and turns its store and vender settings into
 * typed answers, with defaults when nothing is stored. Getters query the DAO on each call, except
 * for two back-house flags that are cached in static fields after their first successful load.
 * saveConfig replaces the stored config, refreshes those caches and pushes some values into
 * application-wide fields.
 */
package com.priberix.wms.picker.POSPreScan;

import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.pull.PullHelper;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;

public class ConfigUtil {

    /**
     * Cached flags, loaded on first use and overwritten by saveConfig. They are not keyed by
     * vender, so they keep their values until saveConfig runs again.
     */
    private static Integer backHouseSortCache;
    private static Integer priberixBackHouseCache;

    // 码规则
    public static ConfigInfo getConfigInfo() {
        return DaoManager.getWareDao2().findByVenderId(UserSession.getVenderId2());
    }

    // 允许拣货输入
    public static int getAllowInputSetting() {
        // Without a stored store config, input is allowed by default (1).
        ConfigInfo configInfo = getConfigInfo();
        if (configInfo != null && configInfo.pickStoreConfig != null) {
            PickStoreConfig pickStoreConfig = configInfo.pickStoreConfig;
            return pickStoreConfig.getAllowInput();
        }
        return 1;
    }

    // 最大品类抓拣数量
    public static int getMaxGrabCategory(){
        ConfigInfo configInfo = getConfigInfo();
        if (configInfo != null && configInfo.pickStoreConfig != null) {
            PickStoreConfig pickStoreConfig = configInfo.pickStoreConfig;
            // A limit of zero or less means no limit, represented as Integer.MAX_VALUE. The same
            // value is returned when nothing is stored.
            return pickStoreConfig.getGrabCategorySum()<=0?Integer.MAX_VALUE:pickStoreConfig.getGrabCategorySum();
        }
        return Integer.MAX_VALUE;
    }

    // 最大订单抓拣数量
    public static int getMaxGrabOrder(){
        ConfigInfo configInfo = getConfigInfo();
        if (configInfo != null && configInfo.pickStoreConfig != null) {
            PickStoreConfig pickStoreConfig = configInfo.pickStoreConfig;
            return pickStoreConfig.getGrabOrderNum()<=0?Integer.MAX_VALUE:pickStoreConfig.getGrabOrderNum();
        }
        return Integer.MAX_VALUE;
    }



    // 显示货格排序
    public static boolean isBackHouseWareSort() {
        // A failed load leaves the cache null, so the next call queries the DAO again, and this
        // call returns false.
        if (backHouseSortCache == null) {
            ConfigInfo configInfo = ConfigUtil.getConfigInfo();
            if (configInfo != null && configInfo.pickStoreConfig != null) {
                PickStoreConfig pickStoreConfig = configInfo.pickStoreConfig;
                backHouseSortCache = pickStoreConfig.getBackHouseWareSort();
            }
        }

        if (backHouseSortCache == null) {
            LogUtil.error("ConfigUtil", "isBackHouseWareSort:wrong config for backHouseWareSort!");
            return false;
        }
        // Only the value 1 counts as enabled.
        return backHouseSortCache == 1;
    }

    // 是否启用回仓
    public static boolean isPribeRixBackHouse() {
        if (priberixBackHouseCache == null) {
            ConfigInfo configInfo = ConfigUtil.getConfigInfo();
            if (configInfo != null && configInfo.pickStoreConfig != null) {
                PickStoreConfig pickStoreConfig = configInfo.pickStoreConfig;
                priberixBackHouseCache = pickStoreConfig.getPriberixBackHouse();
            }
        }

        if (priberixBackHouseCache == null) {
            LogUtil.error("ConfigUtil", "isPribeRixBackHouse:wrong config for priberixBackHouse!");
            return false;
        }

        return priberixBackHouseCache == 1;
    }

    // 获取供应商Logo
    public static String getVenderLogo() {
        ConfigInfo configInfo = getConfigInfo();
        if (configInfo != null && configInfo.pickVenderConfig != null) {
            PickVenderConfig pickVenderConfig = configInfo.pickVenderConfig;
            return pickVenderConfig.getVenderLogo();
        }
        // An empty string, not null, is returned when no vender config is stored.
        return "";
    }

    public static void saveConfig(ConfigInfo configInfo) {
        LogUtil.debug("ConfigUtil", "saveConfig--");
        if (configInfo != null) {

            // haveCodeConfig records whether the code rule list has any entries.
            if (!CommonUtils.isListNotEmpty(configInfo.getCodeConfigList())) {
                // 本地无码规则
                configInfo.setHaveCodeConfig(false);
            } else {
                // 本地有码规则
                configInfo.setHaveCodeConfig(true);
            }
            if (configInfo.getPickVenderConfig() != null) {
                // urgentWarning is copied into DPApplication.retryCount, which is application-wide
                // state.
                DPApplication.retryCount = configInfo.getPickVenderConfig().getUrgentWarning();
                LogUtil.debug("ConfigUtil", "guardTime: " + DPApplication.retryCount);
            }

            // The caches are refreshed here so later flag reads see the new config without a DAO
            // query.
            if (configInfo.pickStoreConfig != null) {
                ConfigUtil.priberixBackHouseCache = configInfo.pickStoreConfig.getPriberixBackHouse();
                ConfigUtil.backHouseSortCache = configInfo.pickStoreConfig.getBackHouseWareSort();
            }
            // The vender ID is stamped from the session, so getConfigInfo finds this record by the
            // same ID.
            configInfo.setVenderId(UserSession.getVenderId2());
            LogUtil.debug("ConfigUtil", "new config info: " + configInfo.toString());

            // Existing rows are deleted before the insert, so the store ends up holding this one
            // config.
            DaoManager.getWareDao2().deleteAll();
            DaoManager.getWareDao2().insert(configInfo);
            // The pull interval takes effect on the shared PullHelper immediately. A null config
            // changes nothing.
            PullHelper.getInstance().intervalSeconds = configInfo.pullMsgInterval;

        }

    }

}
