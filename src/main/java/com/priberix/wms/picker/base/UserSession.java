/*
 * Keeps the picker's session state in static members backed by ConfigRegistry's persisted configs.
 * Setters for cached values update the static copy and the persisted config in the same call.
 * Getters fill their cache lazily on first use: an empty string, a non-positive user id or a null
 * flag counts as not loaded and triggers a reread. User-info getters load UserInfo from the user
 * config once and read its fields, taking store data from the first store in its list. The session
 * counts as valid only while the stored auth token equals CommonUtils.today().
 */
package com.priberix.wms.picker.base;

import android.text.TextUtils;

import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.BatchWare;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.SimpleOrder;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.model.UserInfo;
import com.priberix.wms.picker.update.VersionInfo;
import com.priberix.wms.picker.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class UserSession {
    /**
     * These caches count as loaded only when non-empty, so a value stored as "" is read from the
     * global config again on every call.
     */
    private static String cachedAccountName;
    private static String cachedDeviceId;
    private static String cachedAppVersion;
    /**
     * Zero or a negative value counts as not loaded, so a stored 0 is reread from the global
     * config on each call.
     */
    private static long cachedUserId;
    /**
     * Null until first read and again after clearSession. Each user-info getter reloads it from
     * the user config while it is null.
     */
    private static UserInfo userInfo;
    /**
     * Boxed so that null means "not read yet". clearSession resets all three flags to null, which
     * forces a reread from the global config.
     */
    private static Boolean firstLaunchFlag;
    private static Boolean flagTwo;
    private static Boolean flagThree;
    /**
     * 批量配货界面交给扫码界面的商品，只在内存中
     */
    private static List<BatchWare> batchWareList;

    //===================global-config===================


    public static void setNotifyEnabled(boolean notifyEnabled) {
        // Written straight to the config with no cached copy.
        ConfigRegistry.getGlobalConfig().setNotifyEnabled(notifyEnabled);
    }

    public static void setFirstLaunchFlag(boolean flag) {
        firstLaunchFlag = flag;
        ConfigRegistry.getGlobalConfig().setFirstLaunch(flag);
    }

    public static void setFlagTwo(boolean flag) {
        flagTwo = flag;
        ConfigRegistry.getGlobalConfig().setFlagTwo(flag);
    }

    public static void setFlagThree(boolean flag) {
        flagThree = flag;
        ConfigRegistry.getGlobalConfig().setFlagThree(flag);
    }

    /**
     * Updates the cached copy and the user config together, so every user-info getter sees the new
     * value at once.
     */
    public static void setUserInfo(final UserInfo info) {
        userInfo = info;
        ConfigRegistry.getUserConfig().setUserInfo(info);
    }

    public static boolean isSessionValid() {
        String authToken = ConfigRegistry.getGlobalConfig().getAuthToken();
        // Stays valid only while CommonUtils.today() returns the exact string that
        // setAuthToken(true) stored. Once that value changes, the session reads as invalid without
        // any write.
        return TextUtils.equals(authToken, CommonUtils.today());
    }

    public static void clearSession() {
        userInfo = null;
        // Only user info, the user config and the three flags are reset. Account name, device id,
        // app version, user id, the auth token and the batch list all survive.
        ConfigRegistry.getUserConfig().clear();
        firstLaunchFlag = null;
        flagTwo = null;
        flagThree = null;
    }

    public static Store getCurrentStore() {
        // Read from the stock config every time, independently of the first store in UserInfo.
        return ConfigRegistry.getStockConfig().getCurrentStore();
    }

    public static String getAccountName() {
        if (TextUtils.isEmpty(cachedAccountName)) {
            cachedAccountName = ConfigRegistry.getGlobalConfig().getAccountName();
        }
        return cachedAccountName;
    }

    public static String getDeviceId() {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceId = ConfigRegistry.getGlobalConfig().getDeviceId();
        }
        return cachedDeviceId;
    }

    public static String getAppVersion() {
        if (TextUtils.isEmpty(cachedAppVersion)) {
            cachedAppVersion = ConfigRegistry.getGlobalConfig().getAppVersion();
        }
        return cachedAppVersion;
    }

    public static long getUserId() {
        if (cachedUserId <= 0) {
            cachedUserId = ConfigRegistry.getGlobalConfig().getUserId();
        }
        return cachedUserId;
    }

    public static boolean isAutoLogin() {
        return ConfigRegistry.getGlobalConfig().isAutoLogin();
    }

    public static boolean isLoggedIn() {
        // Comes from the login config and does not depend on isSessionValid.
        return ConfigRegistry.getLoginConfig().isLoggedIn();
    }

    /**
     * The time option last chosen on the picked list ("1" until one is chosen).
     */
    public static String getPickedTimeOption() {
        return ConfigRegistry.getGlobalConfig().getLastTimeOption();
    }

//======================user-config=======================

    public static long getErpStoreId2() {
        if (userInfo == null) {
            userInfo = ConfigRegistry.getUserConfig().getUserInfo();
        }
        if (userInfo == null) {
            // No user info and an empty or null store list both yield 0.
            return 0l;
        }
        List<Store> stores = userInfo.stores;
        if (stores != null && stores.size() > 0) {
            // Only the first store counts. For stores [A, B] this returns A's ERP store id.
            return userInfo.stores.get(0).getErpStoreId();
        }
        return 0l;
    }

    public static String getErpStoreName2() {
        if (userInfo == null) {
            userInfo = ConfigRegistry.getUserConfig().getUserInfo();
        }
        if (userInfo == null) {
            return null;
        }
        List<Store> stores = userInfo.stores;
        if (stores != null && stores.size() > 0) {
            return userInfo.stores.get(0).getErpStoreName();
        }
        return null;
    }

    public static long getUserIdValue() {
        if (userInfo == null) {
            userInfo = ConfigRegistry.getUserConfig().getUserInfo();
        }
        if (userInfo == null) {
            return 0L;
        }
        // Read from UserInfo, so it can differ from getUserId, which reads the global config.
        return userInfo.userId;
    }

    public static UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = ConfigRegistry.getUserConfig().getUserInfo();
        }
        return userInfo;
    }

    public static String getUserName() {
        if (userInfo == null) {
            userInfo = ConfigRegistry.getUserConfig().getUserInfo();
        }
        if (userInfo == null) {
            return null;
        }
        return userInfo.userName;
    }

    public static String getPhoneNo() {
        if (userInfo == null) {
            userInfo = ConfigRegistry.getUserConfig().getUserInfo();
        }
        if (userInfo == null) {
            return null;
        }
        return userInfo.phoneNo;
    }

    public static Store getFirstStore() {
        if (userInfo == null) {
            userInfo = ConfigRegistry.getUserConfig().getUserInfo();
        }
        if (userInfo == null) {
            return null;
        }
        List<Store> stores = userInfo.stores;
        if (stores != null && stores.size() > 0) {
            // The first store from the login data, which may differ from getCurrentStore in the
            // stock config.
            return userInfo.stores.get(0);
        }
        return null;
    }

    public static int getVenderId2() {
        if (userInfo == null) {
            userInfo = ConfigRegistry.getUserConfig().getUserInfo();
        }
        if (userInfo == null) {
            return 0;
        }
        List<Store> stores = userInfo.stores;
        if (stores != null && stores.size() > 0) {
            // 0 when no user info or no store exists.
            return userInfo.stores.get(0).getVenderId();
        }
        return 0;
    }

    public static String getVenderName() {
        if (userInfo == null) {
            userInfo = ConfigRegistry.getUserConfig().getUserInfo();
        }
        if (userInfo == null) {
            return null;
        }
        return userInfo.venderName;
    }

    public static boolean isFirstLaunch() {
        if (firstLaunchFlag == null) {
            // Read from the config once, then served from memory until the setter or clearSession
            // resets it.
            firstLaunchFlag = ConfigRegistry.getGlobalConfig().isFirstLaunch();
        }
        return firstLaunchFlag;
    }

    public static boolean isFlagTwoSet() {
        if (flagTwo == null) {
            flagTwo = ConfigRegistry.getGlobalConfig().isFlagTwoSet();
        }
        return flagTwo;
    }

    public static boolean isFlagThreeSet() {
        if (flagThree == null) {
            flagThree = ConfigRegistry.getGlobalConfig().isFlagThreeSet();
        }
        return flagThree;
    }


    public static void saveVersionInfo(VersionInfo info) {
        // info must be non-null; it is stored as its JSON text.
        ConfigRegistry.getGlobalConfig().saveVersionInfo(info.toJson());
    }

    public static void setAuthToken(boolean isSuccess) {
        // true stores today's value, so isSessionValid passes. false stores "", which makes
        // isSessionValid fail.
        if (isSuccess)
            ConfigRegistry.getGlobalConfig().setAuthToken(CommonUtils.today());
        else
            ConfigRegistry.getGlobalConfig().setAuthToken("");
    }

    public static void setAccountName(String account) {
        cachedAccountName = account;
        ConfigRegistry.getGlobalConfig().setAccountName(account);
    }

    public static void setDeviceId(String deviceId) {
        cachedDeviceId = deviceId;
        ConfigRegistry.getGlobalConfig().setDeviceId(deviceId);
    }

    public static void setAppVersion(String version) {
        cachedAppVersion = version;
        ConfigRegistry.getGlobalConfig().setAppVersion(version);
    }

    public static void setUserId(long userId) {
        cachedUserId = userId;
        ConfigRegistry.getGlobalConfig().setUserId(userId);
    }

    public static void setBatchWareList(List<BatchWare> wares) {
        // Keeps the caller's list reference without copying, so later changes to that list show
        // through getBatchWares.
        batchWareList = wares;
    }

    public static List<BatchWare> getBatchWares() {
        return batchWareList;
    }

    public static void clearBatchWareList() {
        // After this call getBatchWares returns null, not an empty list.
        batchWareList = null;
    }

    public static String getUserToken() {
        // Read from the user config on every call, with no cache.
        return ConfigRegistry.getUserConfig().getToken();
    }

    /**
     * 第一个门店的编码（sapId），没有门店时为 null
     */
    public static String getStoreCode() {
        Store store = getFirstStore();
        return store == null ? null : store.getSapId();
    }

    /**
     * 上传拣货结果用的订单简要信息
     */
    public static List<SimpleOrder> toSimpleOrders(List<Order> orders) {
        List<SimpleOrder> simpleOrders = new ArrayList<>();
        // A null input gives an empty list. Two orders give two SimpleOrders in the same order,
        // each copying orderId, taskId and pickStatus.
        if (orders != null) {
            for (Order order : orders) {
                SimpleOrder simpleOrder = new SimpleOrder();
                simpleOrder.orderId = order.getOrderId();
                simpleOrder.taskId = order.getTaskId();
                simpleOrder.pickStatus = order.getPickStatus();
                simpleOrders.add(simpleOrder);
            }
        }
        return simpleOrders;
    }
}
