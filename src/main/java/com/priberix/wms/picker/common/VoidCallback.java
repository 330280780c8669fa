/*
 * Callback contract signalling that something finished, with no value passed.
 */
package com.priberix.wms.picker.common;

public interface VoidCallback {
    public void invoke();
}
