/*
 * Supplies no request body: createBody returns null on every call.
 */
package com.priberix.wms.picker.api;

import okhttp3.RequestBody;

public final class NullBodyProvider implements RequestBodyProvider {

    @Override
    public RequestBody createBody() {
        return null;
    }
}
