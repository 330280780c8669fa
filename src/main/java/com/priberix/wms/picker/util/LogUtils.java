/*
 * Adds Object-taking debug and info overloads that convert the value with String.valueOf; other
 * calls resolve to inherited LogUtil statics.
 */
package com.priberix.wms.picker.util;

/**
 * 旧版日志入口，同 {@link LogUtil}；消息可以是任意值。
 */
public final class LogUtils extends LogUtil {

    private LogUtils() {
    }

    public static void debug(String tag, Object message) {
        LogUtil.debug(tag, String.valueOf(message));
    }

    public static void info(String tag, Object message) {
        LogUtil.info(tag, String.valueOf(message));
    }
}
