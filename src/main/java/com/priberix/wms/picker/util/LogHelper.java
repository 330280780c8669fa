/*
 * Logs at debug level with the ware's string form appended directly to the message.
 */
package com.priberix.wms.picker.util;

import com.priberix.wms.picker.model.Ware;

/**
 * 商品日志
 */
public final class LogHelper {

    private LogHelper() {
    }

    public static void printWareLog(String tag, String message, Ware ware) {
        LogUtil.debug(tag, message + ware);
    }
}
