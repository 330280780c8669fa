/*
 * Treats two gateway codes as auth failures, and handles an error by showing it as a short toast
 * and then logging out through OrderApi.
 */
package com.priberix.wms.picker.network;

import com.priberix.wms.picker.api.OrderApi;
import com.priberix.wms.picker.util.ToastUtil;

public class NetworkErrorHandler {
    public static boolean isAuthFailure(String code) {
        // The match is exact and case-sensitive, and a null code yields false.
        return "GW1003".equals(code) || "GW6003".equals(code);
    }

    /**
     * 提示错误信息并退出登录
     */
    public static void handleError(String desc) {
        ToastUtil.showShortToast(desc);
        OrderApi.logout();
    }
}
