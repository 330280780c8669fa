/*
 * Contract for objects that build an OkHttp request body when Retrofit converts them.
 */
package com.priberix.wms.picker.api;

import okhttp3.RequestBody;

public interface RequestBodyProvider {

    RequestBody createBody();
}
