/*
 * Wraps android.util.Log behind many alias methods. Each named variant, such as debug, log, print,
 * logInfo, warn, error or exception, forwards to v, d, i, w or e. Those five pass the tag and a
 * null-safe message to Log. The constructor is protected, so subclasses can re-export these
 * statics under other class names.
 */
package com.priberix.wms.picker.util;

import android.util.Log;

/**
 * 日志工具：输出到 logcat。Logger、Logger2、LogUtils、utils.Logger2、common.Logger 都转到这里。
 * 消息为 null 时输出 "null"（logcat 不接受 null 消息）。
 */
public class LogUtil {

    protected LogUtil() {
    }

    /**
     * Every level passes through here, so the null handling covers all aliases.
     */
    private static String msg(String message) {
        return String.valueOf(message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, msg(message));
    }

    public static void verbose(String tag, String message) {
        v(tag, message);
    }

    /**
     * debug, log, logDebug and print all end up here at debug level.
     */
    public static void d(String tag, String message) {
        Log.d(tag, msg(message));
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void log(String tag, String message) {
        d(tag, message);
    }

    public static void logDebug(String tag, String message) {
        d(tag, message);
    }

    public static void print(String tag, String message) {
        d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, msg(message));
    }

    public static void info(String tag, String message) {
        i(tag, message);
    }

    public static void logInfo(String tag, String message) {
        i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, msg(message));
    }

    public static void warn(String tag, String message) {
        w(tag, message);
    }

    public static void logWarn(String tag, String message) {
        w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, msg(message));
    }

    /**
     * Log appends the throwable's stack trace; the three-argument error, logError and exception
     * all reach this overload.
     */
    public static void e(String tag, String message, Throwable tr) {
        Log.e(tag, msg(message), tr);
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }

    public static void error(String tag, String message, Throwable tr) {
        e(tag, message, tr);
    }

    public static void logError(String tag, String message) {
        e(tag, message);
    }

    public static void logError(String tag, String message, Throwable tr) {
        e(tag, message, tr);
    }

    public static void exception(String tag, String message, Throwable tr) {
        e(tag, message, tr);
    }
}
