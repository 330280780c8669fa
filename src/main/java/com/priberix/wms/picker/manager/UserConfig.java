/*
 * Persists the logged-in user's profile in user_config with one key per UserInfo field, plus the
 * token, account and phone strings. saveUserInfo writes the fields through one editor, and
 * getUserInfo rebuilds a fresh UserInfo from the same keys, so the two key lists must stay in
 * step. The store list is stored as a JSON array string.
 */
package com.priberix.wms.picker.manager;

import com.alibaba.fastjson.JSON;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.model.UserInfo;
import com.priberix.wms.picker.util.LogUtil;

public class UserConfig extends BaseConfig {

    public UserConfig() {
        prefsName = "user_config";
    }

    /**
     * Returns an empty string until a token is saved; getUserToken returns the same value.
     */
    public String getToken() {
        return getStringWithDefault("token", "");
    }

    public UserInfo getUserInfo() {
        // Builds a new object on each call, and fields that were never saved come back with the
        // defaults below.
        UserInfo userInfo = new UserInfo();
        userInfo.depId = getStringWithDefault("depId", null);
        userInfo.jobsId = getStringWithDefault("jobsId", null);
        userInfo.orgId = getIntWithDefault("orgId", 0);
        userInfo.badgeNo = getStringWithDefault("badgeNo", null);
        userInfo.userId = getLongWithDefault("userId", 0);
        userInfo.phoneNo = getStringWithDefault("phoneNo", null);
        userInfo.userName = getStringWithDefault("userName", null);
        userInfo.gender = getStringWithDefault("gender", null);
        // userStatus defaults to 1 and userType to 2, while the other numbers default to 0 and the
        // strings to null.
        userInfo.userStatus = getIntWithDefault("userStatus", 1);
        userInfo.userType = getIntWithDefault("userType", 2);
        userInfo.userImg = getStringWithDefault("userImg", null);
        userInfo.email = getStringWithDefault("email", null);
        userInfo.yn = getStringWithDefault("yn", null);
        userInfo.venderId = getLongWithDefault("venderId", 0);
        userInfo.venderName = getStringWithDefault("venderName", null);
        LogUtil.debug("UserConfig", "stores string: " + getStringWithDefault("stores", "[]"));
        // With nothing saved, the default "[]" parses to an empty list rather than null.
        userInfo.stores = JSON.parseArray(getStringWithDefault("stores", "[]"), Store.class);
        return userInfo;
    }

    /**
     * account and phone are written here, but getUserInfo does not read them.
     */
    public void setAccount(String account) {
        setStringValue("account", account);
    }

    public void setPhone(String phone) {
        setStringValue("phone", phone);
    }

    public void setToken(String token) {
        setStringValue("token", token);
    }

    public void saveUserInfo(UserInfo userInfo) {
        // A null argument is ignored, so the earlier profile stays in place.
        if (userInfo == null) return;
        // All fields go through one editor and are written together by calling apply directly,
        // without going through commitEditor. The second argument to toJSONString asks fastjson
        // for pretty-printed output.
        getPreferences().edit()
                .putString("depId", userInfo.depId)
                .putString("jobsId", userInfo.jobsId)
                .putInt("orgId", userInfo.orgId)
                .putString("badgeNo", userInfo.badgeNo)
                .putLong("userId", userInfo.userId)
                .putString("phoneNo", userInfo.phoneNo)
                .putString("userName", userInfo.userName)
                .putInt("userStatus", userInfo.userStatus)
                .putInt("userType", userInfo.userType)
                .putString("gender", userInfo.gender)
                .putString("userImg", userInfo.userImg)
                .putString("email", userInfo.email)
                .putString("yn", userInfo.yn)
                .putLong("venderId", userInfo.venderId)
                .putString("venderName", userInfo.venderName)
                .putString("stores", JSON.toJSONString(userInfo.stores, true))
                .apply();
    }

    /**
     * The saved user's id as text, empty when no user is saved.
     */
    public String getUserId() {
        long userId = getLongWithDefault("userId", 0);
        // Only positive ids count: 0 or a negative id gives "", while 42 gives "42".
        return userId > 0 ? String.valueOf(userId) : "";
    }

    public String getUserToken() {
        return getToken();
    }

    public void setUserInfo(UserInfo userInfo) {
        saveUserInfo(userInfo);
    }

    public void setUserName(String account) {
        setAccount(account);
    }
}
