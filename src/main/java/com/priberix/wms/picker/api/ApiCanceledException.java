/*
 * Checked exception that holds only a message, so callers must catch or declare it.
 */
package com.priberix.wms.picker.api;

/**
 * 适用于接口由用户主动取消
 */
public class ApiCanceledException extends Exception {

    public ApiCanceledException(String msg) {
        super(msg);
    }

}
