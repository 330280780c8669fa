package com.priberix.wms.picker.util;

import android.os.Build;
import android.text.TextUtils;

/**
 * 设备信息
 */
public final class AndroidUtil {

    private AndroidUtil() {
    }

    /**
     * 系统的 User-Agent（http.agent），取不到时按同样格式拼出：
     * "Dalvik/版本 (Linux; U; Android 版本; 机型 Build/编号)"。机型中含 "PDA" 的即 PDA 设备。
     */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        if (!TextUtils.isEmpty(agent)) {
            return agent;
        }
        return "Dalvik/" + System.getProperty("java.vm.version") + " (Linux; U; Android "
                + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")";
    }
}
