/*
 * Stores app-wide settings in the global_config preferences file through BaseConfig's typed
 * helpers. Keys built from the session's user id followed by a suffix keep a separate value for
 * each user on the device; examples are the notification switches, the can-pick date and the last
 * time option. Keys without that prefix, such as the scan device type, the last login account and
 * the push registration, are shared by all users. The prefix is read from UserSession on every
 * call, so switching the session user changes which values are seen. The alias methods read and
 * write the same keys under other names, and a few keys are used only by those aliases.
 */
package com.priberix.wms.picker.manager;

import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.UserSession;

public class GlobalConfig extends BaseConfig {

    public GlobalConfig() {
        prefsName = "global_config";
    }

    /**
     * Defaults to true, so notifications count as on for a user who never touched the switch; with
     * user id 42 the key is "42_noti_enable".
     */
    public boolean isNotiEnable() {
        return getBooleanWithDefault(UserSession.getUserIdValue() + "_noti_enable", true);
    }

    /**
     * Both device-type checks read scan_device_type, which defaults to 0, so isDeviceTypeZero is
     * true until a type is saved.
     */
    public boolean isDeviceTypeZero() {
        return getScanDeviceType() == 0;
    }

    public boolean isDeviceTypeOne() {
        return getScanDeviceType() == 1;
    }

    public boolean isNotiEnableSound() {
        return getBooleanWithDefault(UserSession.getUserIdValue() + "_noti_enable_sound", true);
    }

    public boolean isNotiEnableVibrate() {
        return getBooleanWithDefault(UserSession.getUserIdValue() + "_noti_enable_vibrate", true);
    }

    public boolean isNeedNotifyCanPick() {
        return getBooleanWithDefault("need_notify_can_pick", false);
    }

    /**
     * getBoolean2 falls back to false, so the dot stays hidden until
     * setNeedShowNewVersionSign(true) is called.
     */
    public boolean isNeedShowNewVersionSign() {
        return getBoolean2("need_show_new_version_sign");
    }

    /**
     * Writing null through putString removes the key from SharedPreferences, so the next read sees
     * its default.
     */
    public void clearTurnoverBoxList() {
        setStringValue("turnover_box_list", null);
    }

    public void setLastCheckVersionInfo(String jsonInfo) {
        setStringValue("last_check_version_info", jsonInfo);
    }

    /**
     * Paired with getCanPickDate, which returns an empty string for a user with no saved date.
     */
    public void setCanPickDate(String canPickDate) {
        setStringValue(UserSession.getUserIdValue() + "_can_pick_date", canPickDate);
    }

    public void setGetuiBinded(boolean isBinded) {
        setBooleanValue("getui_binded", isBinded);
    }

    public void setGetuiRegistrationId(String id) {
        setStringValue("getui_registration_id", id);
    }

    /**
     * Has no user prefix, so switching the session user does not change it; getLastAccount,
     * getAccountName and their setters read and write the same entry.
     */
    public void setLastLoginAccout(String account) {
        setStringValue("last_login_accout", account);
    }

    public void setLastTimeOption(String option) {
        setStringValue(UserSession.getUserIdValue() + "_last_time_option", option);
    }

    public void setLastTimeOptionDesc(String desc) {
        setStringValue(UserSession.getUserIdValue() + "_last_time_option_desc", desc);
    }

    public void setLastTimeOptionPagenum(String pagenum) {
        setStringValue(UserSession.getUserIdValue() + "_last_time_option_pagenum", pagenum);
    }

    /**
     * Stored as a long; getLastTimeRefreshHp returns 0 for a user with no saved value.
     */
    public void setLastTimeRefreshHp(long timestamp) {
        setLongValue(UserSession.getUserIdValue() + "_last_time_refresh_hp", timestamp);
    }

    public void setPickerLongNotify(boolean longNotify) {
        setBooleanValue("picker_long_notify", longNotify);
    }

    public void setNeedNotifyCanPick(boolean needNotifyCanPick) {
        setBooleanValue("need_notify_can_pick", needNotifyCanPick);
    }

    public void setNeedShowNewVersionSign(boolean need) {
        setBooleanValue("need_show_new_version_sign", need);
    }

    public void setNotiEnable(boolean enable) {
        setBooleanValue(UserSession.getUserIdValue() + "_noti_enable", enable);
    }

    public void setNotiEnableSound(boolean enable) {
        setBooleanValue(UserSession.getUserIdValue() + "_noti_enable_sound", enable);
    }

    public void setNotiEnableVibrate(boolean enable) {
        setBooleanValue(UserSession.getUserIdValue() + "_noti_enable_vibrate", enable);
    }

    public void setScanDeviceType(int type) {
        setIntValue("scan_device_type", type);
    }

    public String getCanPickDate() {
        return getStringWithDefault(UserSession.getUserIdValue() + "_can_pick_date", "");
    }

    public String getGetuiRegistrationId() {
        return getStringWithDefault("getui_registration_id", "");
    }

    public String getLastLoginAccout() {
        return getStringWithDefault("last_login_accout", "");
    }

    /**
     * Both the option and its page number default to the text "1", not to an empty string.
     */
    public String getLastTimeOption() {
        return getStringWithDefault(UserSession.getUserIdValue() + "_last_time_option", "1");
    }

    /**
     * The default is resolved from a string resource on each call and is used only while nothing
     * is saved for this user.
     */
    public String getLastTimeOptionDesc() {
        return getStringWithDefault(UserSession.getUserIdValue() + "_last_time_option_desc", PickerContext.getString2(R.string.last_time_order_lable));
    }

    public String getLastTimeOptionPagenum() {
        return getStringWithDefault(UserSession.getUserIdValue() + "_last_time_option_pagenum", "1");
    }

    public long getLastTimeRefreshHp() {
        return getLongWithDefault(UserSession.getUserIdValue() + "_last_time_refresh_hp", 0L);
    }

    /**
     * Defaults to true; isPushEnabled and isFirstLaunch read this same key, and setFirstLaunch
     * writes it.
     */
    public boolean isPickerLongNotify() {
        return getBooleanWithDefault("picker_long_notify", true);
    }

    public int getScanDeviceType() {
        return getIntWithDefault("scan_device_type", 0);
    }

    public boolean isGetuiBinded() {
        return getBoolean2("getui_binded");
    }

    // The names the screens and UserSession use for the values above, and the values only they use.

    public void setNotifyEnabled(boolean enable) {
        setNotiEnable(enable);
    }

    /**
     * Returns the per-user notification switch, so setNotiEnable and setNotifyEnabled change what
     * this reports.
     */
    public boolean isAutoLogin() {
        return isNotiEnable();
    }

    public boolean isPushEnabled() {
        return isPickerLongNotify();
    }

    public boolean isFirstLaunch() {
        return isPickerLongNotify();
    }

    public void setFirstLaunch(boolean flag) {
        setPickerLongNotify(flag);
    }

    /**
     * isFlagTwoSet and isFlagThreeSet read the per-user sound and vibrate switches, and both
     * default to true.
     */
    public boolean isFlagTwoSet() {
        return isNotiEnableSound();
    }

    public void setFlagTwo(boolean flag) {
        setNotiEnableSound(flag);
    }

    public boolean isFlagThreeSet() {
        return isNotiEnableVibrate();
    }

    public void setFlagThree(boolean flag) {
        setNotiEnableVibrate(flag);
    }

    /**
     * Client id and registration id are one stored value, empty until set; setAliasBound and
     * isPushRegistered likewise share getui_binded.
     */
    public String getClientId() {
        return getGetuiRegistrationId();
    }

    public void setClientId(String clientId) {
        setGetuiRegistrationId(clientId);
    }

    public void setAliasBound(boolean bound) {
        setGetuiBinded(bound);
    }

    public boolean isPushRegistered() {
        return isGetuiBinded();
    }

    public String getLastAccount() {
        return getLastLoginAccout();
    }

    public void setLastAccount(String account) {
        setLastLoginAccout(account);
    }

    public String getAccountName() {
        return getLastLoginAccout();
    }

    public void setAccountName(String account) {
        setLastLoginAccout(account);
    }

    /**
     * How scans arrive: 0 from the scan broadcast, 1 typed by the scanner as key events.
     */
    public int getScanMode() {
        return getScanDeviceType();
    }

    public int getInputMode() {
        return getScanDeviceType();
    }

    /**
     * The new-version dot: set when an update is put off, cleared when the update entry is opened.
     */
    public boolean hasNewSign() {
        // hasNewSign, isShowNewSign and their setters all go through need_show_new_version_sign.
        return isNeedShowNewVersionSign();
    }

    public void setHasNewSign(boolean show) {
        setNeedShowNewVersionSign(show);
    }

    public boolean isShowNewSign() {
        return isNeedShowNewVersionSign();
    }

    public void setShowNewSign(boolean show) {
        setNeedShowNewVersionSign(show);
    }

    /**
     * Only written here; nothing in this class reads last_check_version_info back.
     */
    public void saveVersionInfo(String jsonInfo) {
        setLastCheckVersionInfo(jsonInfo);
    }

    /**
     * The day the session was last authorised (empty once it is not).
     */
    public String getAuthToken() {
        return getStringWithDefault("auth_token", "");
    }

    public void setAuthToken(String token) {
        setStringValue("auth_token", token);
    }

    public String getDeviceId() {
        return getStringWithDefault("device_id", "");
    }

    public void setDeviceId(String deviceId) {
        setStringValue("device_id", deviceId);
    }

    public String getAppVersion() {
        return getStringWithDefault("app_version", "");
    }

    public void setAppVersion(String version) {
        setStringValue("app_version", version);
    }

    /**
     * A device-wide user_id key, separate from the per-user key prefix and from UserConfig's
     * userId key; it reads 0 when unset.
     */
    public long getUserId() {
        return getLongWithDefault("user_id", 0L);
    }

    public void setUserId(long userId) {
        setLongValue("user_id", userId);
    }

    /**
     * The store type chosen in the settings (0 or 1).
     */
    public int getStoreType() {
        return getIntWithDefault("store_type", 0);
    }

    public void setStoreType(int type) {
        setIntValue("store_type", type);
    }

    /**
     * Set at login and cleared once the logged-out prompt has shown.
     */
    public boolean hasLoggedIn() {
        return getBoolean2("has_logged_in");
    }

    /**
     * Read with getBoolean2, so hasLoggedIn is false until this stores true.
     */
    public void setHasLoggedIn(boolean loggedIn) {
        setBooleanValue("has_logged_in", loggedIn);
    }

    /**
     * Drops the previous user's cached turnover boxes.
     */
    public void updateAfterLogin() {
        clearTurnoverBoxList();
    }
}
