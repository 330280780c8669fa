package com.priberix.wms.picker.util;

/**
 * 旧版入口，同 {@link StringUtils}。
 */
public final class StringUtil extends StringUtils {

    private StringUtil() {
    }
}
