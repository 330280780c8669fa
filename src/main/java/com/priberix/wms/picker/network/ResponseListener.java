package com.priberix.wms.picker.network;

/**
 * Listener of the older requests (ApiRequest.setListener): onResult gets every decoded reply with
 * its message and code, failed codes included; onError gets network and parse failures.
 */
public interface ResponseListener<T> {

    void onResult(String msg, String code, T t);

    void onError(String error, int eventId);
}
