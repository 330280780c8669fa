/*
 * Callback contract that hands a single typed result to its receiver.
 */
package com.priberix.wms.picker.common;

public interface ValueCallback<T> {
    public void invoke(T result);
}
