/*
 * Builds the string maps of shared request parameters. buildAuthParams gives the login fields, and
 * buildCommonParams adds timestamp, app, version and device fields on top of them. Every value
 * goes through putIfNotEmpty, so keys with no value are simply absent. Each call returns a new
 * HashMap that the caller owns.
 */
package com.priberix.wms.picker.api;

import android.text.TextUtils;

import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public final class CommonParams {

    /**
     * Skips the put when either key or value is null or empty, so the map never holds blank
     * entries.
     */
    public static void putIfNotEmpty(Map<String, String> parmas, String key, String value) {
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key)) {
            parmas.put(key, value);
        }
    }

    public static Map<String, String> buildCommonParams() {
        Map<String, String> params = buildAuthParams();
        putIfNotEmpty(params, "timestamp", String.valueOf(System.currentTimeMillis()));
        putIfNotEmpty(params, "appCode", "com.example.wms.picker");
        putIfNotEmpty(params, "apiVersion", "1.0.0");
        putIfNotEmpty(params, "platform", "ANDROID");
        putIfNotEmpty(params, "versionCode", String.valueOf(548));
        putIfNotEmpty(params, "versionName", "5.4.8");
        putIfNotEmpty(params, "sysVersion", DeviceUtil.getAndroidVersion());
        putIfNotEmpty(params, "device", DeviceUtil.getDeviceDescription());
        putIfNotEmpty(params, "supported_abis", DeviceUtil.getCpuAbi());
        return params;
    }

    public static Map<String, String> buildAuthParams() {
        Map<String, String> params = new HashMap<>();

        // With no stored token the map gets no token key at all.
        putIfNotEmpty(params, "token", ConfigRegistry.getUserConfig().getToken());
        putIfNotEmpty(params, "userAccountType", String.valueOf(3));
        putIfNotEmpty(params, "appTypeEnum", String.valueOf(3));
        putIfNotEmpty(params, "loginType", String.valueOf(1));
        putIfNotEmpty(params, "overLayFlag", String.valueOf(1));
        return params;
    }
}
