package com.priberix.wms.picker.session;

import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.UserInfo;

/**
 * The session of the older screens (user, login, stores, prompts, push id, printer), over the
 * current UserSession and ConfigRegistry. The getters of its parts (prefs, counters, stores) all
 * return the one instance, which carries every part's methods.
 */
public final class SessionManager extends LocalDataStore {

    private static final SessionManager INSTANCE = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public static SessionManager getConfigPrefs() {
        return INSTANCE;
    }

    public static SessionManager getUserPrefs() {
        return INSTANCE;
    }

    public static SessionManager getUserConfig() {
        return INSTANCE;
    }

    public static SessionManager getLoginPrefs() {
        return INSTANCE;
    }

    public static SessionManager getLoginState() {
        return INSTANCE;
    }

    public static SessionManager getLoginInfo() {
        return INSTANCE;
    }

    public static SessionManager getPickPrefs() {
        return INSTANCE;
    }

    public static SessionManager getStoreConfig() {
        return INSTANCE;
    }

    public static SessionManager getTaskConfig() {
        return INSTANCE;
    }

    public static SessionManager getUpdatePrefs() {
        return INSTANCE;
    }

    public static SessionManager getPushConfig() {
        return INSTANCE;
    }

    public static SessionManager getPrintPreferences() {
        return INSTANCE;
    }

    public static SessionManager getDialogState() {
        return INSTANCE;
    }

    public static SessionManager getDialogCounter() {
        return INSTANCE;
    }

    public static LocalDataStore getDataStore() {
        return INSTANCE;
    }

    public static LocalDataStore getLocalDataStore() {
        return INSTANCE;
    }

    /**
     * The user's card (badge) number.
     */
    public static String getCardNumber() {
        UserInfo userInfo = UserSession.getUserInfo();
        return userInfo == null ? null : String.valueOf(userInfo.badgeNo);
    }

    /**
     * The user's organisation.
     */
    public static String getCenterId() {
        UserInfo userInfo = UserSession.getUserInfo();
        return userInfo == null ? null : String.valueOf(userInfo.orgId);
    }

    /**
     * Loads the saved user into the session.
     */
    public void loadConfig() {
        UserSession.getUserInfo();
    }

    public String getToken() {
        return ConfigRegistry.getUserConfig().getToken();
    }

    /**
     * Remembers the account for the next login; the password is not kept.
     */
    public void saveAccount(String account, String password) {
        UserSession.setAccountName(account);
    }

    public boolean isLoggedIn() {
        return ConfigRegistry.getLoginConfig().isLogin();
    }

    public long getUserId() {
        return UserSession.getUserId();
    }

    /**
     * The picking mode chosen at the start (1 or 2).
     */
    public void setPickType(int type) {
        ConfigRegistry.getChooseVersionConfig().setChooseType(type);
    }

    public int getValue() {
        return ConfigRegistry.getChooseVersionConfig().getChooseType();
    }

    public int getPickTaskType() {
        return ConfigRegistry.getChooseVersionConfig().getChooseType();
    }

    /**
     * A skipped update keeps the new-version sign shown.
     */
    public void setUpdateSkipped(boolean skipped) {
        ConfigRegistry.getGlobalConfig().setNeedShowNewVersionSign(skipped);
    }

    public String getRegistrationId() {
        return ConfigRegistry.getGlobalConfig().getGetuiRegistrationId();
    }

    public void setRegistrationId(String id) {
        ConfigRegistry.getGlobalConfig().setGetuiRegistrationId(id);
    }

    /**
     * The printer saved for the store, as JSON (PrintInfo1); one printer per store for every
     * user type.
     */
    public String getSelectedPrinter(int printUserType, long erpStoreId) {
        return ConfigRegistry.getPrintDeviceConfig().getPrintSettings(erpStoreId);
    }

    /**
     * The count of prompt dialogs shown (RecordDialogConfig); the screens show their hints while
     * it is small.
     */
    public void onDialogShown() {
        ConfigRegistry.getRecordDialogConfig().increaseShowCount();
    }

    public void onDialogDismissed() {
        ConfigRegistry.getRecordDialogConfig().decreaseShowCount();
    }

    public int getShowCount() {
        return ConfigRegistry.getRecordDialogConfig().getShowCount();
    }

    public int getScanCount() {
        return ConfigRegistry.getRecordDialogConfig().getShowCount();
    }

    public int getLevel() {
        return ConfigRegistry.getRecordDialogConfig().getShowCount();
    }

    public void reset() {
        ConfigRegistry.getRecordDialogConfig().resetShowCount();
    }

    public void pause() {
        ConfigRegistry.getRecordDialogConfig().resetShowCount();
    }

    public void stopScan() {
        ConfigRegistry.getRecordDialogConfig().resetShowCount();
    }
}
