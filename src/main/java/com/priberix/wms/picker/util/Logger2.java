package com.priberix.wms.picker.util;

/**
 * 旧版日志入口，同 {@link LogUtil}。
 */
public final class Logger2 extends LogUtil {

    private Logger2() {
    }
}
