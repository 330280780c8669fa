package com.priberix.wms.picker.network;

import android.content.Context;

/**
 * The request that ApiData.RequestSender queues: an ApiRequest built from its parts.
 */
public class NetworkRequest<T> extends ApiRequest<T> {

    public NetworkRequest(Context context, String url, Class<T> clz, ApiRequest request, ResultCallback<T> callback) {
        super(context, url, clz, request, callback);
    }
}
