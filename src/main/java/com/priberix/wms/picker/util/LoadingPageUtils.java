/*
 * Adds nothing to ViewUtils; its static helpers are reachable under this name.
 */
package com.priberix.wms.picker.util;

/**
 * 同 {@link ViewUtils}
 */
public final class LoadingPageUtils extends ViewUtils {

    private LoadingPageUtils() {
    }
}
