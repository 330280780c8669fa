/*
 * Single-method callback that hands back one result value of type T.
 */
package com.priberix.wms.picker.activity.callback;

public interface ResultCallback<T> {
    void onResult(T t);
}
