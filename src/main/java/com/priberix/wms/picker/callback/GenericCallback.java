/*
 * Adds a typed result to ware-code reporting; it carries no failure hook.
 */
package com.priberix.wms.picker.callback;

public interface GenericCallback<T> extends WareCodeCallback {

    void onGenericResult(T result);
}
