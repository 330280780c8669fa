/*
 * Generic response wrapper carrying a string status code, a message, a system code and a typed
 * payload.
 */
package com.priberix.wms.picker.model;

import android.text.TextUtils;

public class BaseResult<T> {

    public String code;
    public String message;
    public String systemCode;
    public T data;

    public BaseResult() {
    }

    public BaseResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Returns 0 for a null or non-numeric code, and also for "0000", so intCode cannot tell
     * success from an unparseable code; use isSuccessful for that.
     */
    public int intCode() {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isSuccessful() {
        return TextUtils.equals(code, "0000");
    }
}
