/*
 * Three alias methods that each return NetworkUtil.isNetworkConnected() unchanged, so they always
 * agree with it and with one another.
 */
package com.priberix.wms.picker.util;

/**
 * 网络状态（旧版入口），同 {@link NetworkUtil#isNetworkConnected()}。
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkConnected();
    }

    public static boolean isConnected() {
        return NetworkUtil.isNetworkConnected();
    }

    public static boolean isAvailable() {
        return NetworkUtil.isNetworkConnected();
    }
}
