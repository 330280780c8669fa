/*
 * Hands out one shared instance of each config class. The static getters create each one lazily on
 * first request and reuse it afterwards, so every caller sees the same object and the same cached
 * preferences. Alias getters route to those same objects. The eagerly built INSTANCE lets code
 * that holds a registry object reach store, scan-counter and printer values through instance
 * methods that delegate to the static getters. No preferences are opened here: each BaseConfig
 * opens its file on its first read or write.
 */
package com.priberix.wms.picker.manager;

import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.model.Store;

/**
 * 提供全局配置的单例管理
 */
public class ConfigRegistry {

    /**
     * Each field stays null until its getter first runs, and nothing here resets them, so a config
     * lives for the rest of the process.
     */
    private static GlobalConfig globalConfig;
    private static LoginConfig loginConfig;
    private static UserConfig userConfig;
    private static StockConfig stockConfig;
    private static ChooseVersionConfig chooseVersionConfig;
    private static SystemParamConfig systemParamConfig;
    private static PushDataConfig pushDataConfig;
    private static PrintDeviceConfig printDeviceConfig;
    private static RecordDialogConfig recordDialogConfig;
    private static GuideDisplayConfig guideDisplayConfig;
    private static ReissueConfig reissueConfig;
    private static PreScanConfig preScanConfig;

    /**
     * The first call constructs the config and stores it, and later calls return that same object;
     * the check and assignment are not synchronized.
     */
    public static final ChooseVersionConfig getChooseVersionConfig() {
        if (ConfigRegistry.chooseVersionConfig == null) {
            ConfigRegistry.chooseVersionConfig = new ChooseVersionConfig();
        }
        return ConfigRegistry.chooseVersionConfig;
    }

    public static final RecordDialogConfig getRecordDialogConfig() {
        if (ConfigRegistry.recordDialogConfig == null) {
            ConfigRegistry.recordDialogConfig = new RecordDialogConfig();
        }
        return ConfigRegistry.recordDialogConfig;
    }

    public static final ReissueConfig getReissueConfig() {
        if (ConfigRegistry.reissueConfig == null) {
            ConfigRegistry.reissueConfig = new ReissueConfig();
        }
        return ConfigRegistry.reissueConfig;
    }

    public static final GlobalConfig getGlobalConfig() {
        if (ConfigRegistry.globalConfig == null) {
            ConfigRegistry.globalConfig = new GlobalConfig();
        }
        return ConfigRegistry.globalConfig;
    }

    public static final GuideDisplayConfig getGuideDisplayConfig() {
        if (ConfigRegistry.guideDisplayConfig == null) {
            ConfigRegistry.guideDisplayConfig = new GuideDisplayConfig();
        }
        return ConfigRegistry.guideDisplayConfig;
    }

    public static final LoginConfig getLoginConfig() {
        if (ConfigRegistry.loginConfig == null) {
            ConfigRegistry.loginConfig = new LoginConfig();
        }
        return ConfigRegistry.loginConfig;
    }

    public static final PrintDeviceConfig getPrintDeviceConfig() {
        if (ConfigRegistry.printDeviceConfig == null) {
            ConfigRegistry.printDeviceConfig = new PrintDeviceConfig();
        }
        return ConfigRegistry.printDeviceConfig;
    }

    public static final PushDataConfig getPushDataConfig() {
        if (ConfigRegistry.pushDataConfig == null) {
            ConfigRegistry.pushDataConfig = new PushDataConfig();
        }
        return ConfigRegistry.pushDataConfig;
    }

    public static final StockConfig getStockConfig() {
        if (ConfigRegistry.stockConfig == null) {
            ConfigRegistry.stockConfig = new StockConfig();
        }
        return ConfigRegistry.stockConfig;
    }

    /**
     * PreScanConfig has no fields and no preferences of its own, so caching it only avoids
     * re-creating a stateless wrapper.
     */
    public static final PreScanConfig getPreScanConfig() {
        if (ConfigRegistry.preScanConfig == null) {
            ConfigRegistry.preScanConfig = new PreScanConfig();
        }
        return ConfigRegistry.preScanConfig;
    }

    public static final SystemParamConfig getSystemParamConfig() {
        if (ConfigRegistry.systemParamConfig == null) {
            ConfigRegistry.systemParamConfig = new SystemParamConfig();
        }
        return ConfigRegistry.systemParamConfig;
    }

    public static final UserConfig getUserConfig() {
        if (ConfigRegistry.userConfig == null) {
            ConfigRegistry.userConfig = new UserConfig();
        }
        return ConfigRegistry.userConfig;
    }

    // The names the screens use for the configs above.

    public static final GlobalConfig getUserSettings() {
        // getUserSettings and getScanSettings both return the GlobalConfig instance, so their
        // values share one preferences file.
        return getGlobalConfig();
    }

    public static final GlobalConfig getScanSettings() {
        return getGlobalConfig();
    }

    public static final ChooseVersionConfig getAppSettings() {
        return getChooseVersionConfig();
    }

    public static final StockConfig getStoreSettings() {
        return getStockConfig();
    }

    public static final PreScanConfig getInputConfig() {
        return getPreScanConfig();
    }

    public static final RecordDialogConfig getScanCounter() {
        return getRecordDialogConfig();
    }

    /**
     * Built when the class is initialised, unlike the lazily made configs, and it holds no state
     * of its own.
     */
    private static final ConfigRegistry INSTANCE = new ConfigRegistry();

    /**
     * One object for the calls that go through an instance; each call reaches its config.
     */
    public static ConfigRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Serialises the store to JSON under the current user's stock key, so the saved store belongs
     * to whichever user is in the session at call time.
     */
    public void setStore(Store store) {
        getStockConfig().setSelectStore(store);
    }

    public void setStoreSelected(boolean selected) {
        getStockConfig().setStoreSelected(selected);
    }

    /**
     * getScanCount and getScanLimit both read the same show_count value that dialogShown and
     * dialogHidden move.
     */
    public int getScanCount() {
        return getRecordDialogConfig().getShowCount();
    }

    public int getScanLimit() {
        return getRecordDialogConfig().getShowCount();
    }

    public void dialogShown() {
        getRecordDialogConfig().increaseShowCount();
    }

    /**
     * The decrement stops at zero, so a count of 0 stays 0.
     */
    public void dialogHidden() {
        getRecordDialogConfig().decreaseShowCount();
    }

    /**
     * Looks up the printer JSON for the current user and the given store, and falls back to a
     * value saved under the user id alone when the store entry is blank.
     */
    public String getDefaultPrinter(long erpStoreId) {
        return getPrintDeviceConfig().getPrintSettings(erpStoreId);
    }

    public void saveDefaultPrinter(long erpStoreId, String printInfoJson) {
        getPrintDeviceConfig().setPrintSettings(erpStoreId, printInfoJson);
    }

    /**
     * Clears the saved printer of the session's store.
     */
    public void clearDefaultPrinter() {
        // Writes an empty string for the session's store rather than removing the key.
        getPrintDeviceConfig().clearPrintSettings(UserSession.getErpStoreId2());
    }
}
