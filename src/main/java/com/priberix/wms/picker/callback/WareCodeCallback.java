/*
 * Reports a ware code together with a count and a type value.
 */
package com.priberix.wms.picker.callback;

public interface WareCodeCallback {

    void onWareCode(String code, int count,int type);
}
