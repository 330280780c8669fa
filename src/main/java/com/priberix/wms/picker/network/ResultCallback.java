package com.priberix.wms.picker.network;

/**
 * Result of one request. An interface: ApiResultHelper.getGenericType reads the result type from
 * the first interface the callback implements.
 */
public interface ResultCallback<T> {

    void onResult(T result);

    void onResultError(String message, int code);
}
