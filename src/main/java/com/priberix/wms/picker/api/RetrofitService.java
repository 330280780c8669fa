/*
 * Two POST forms for a full or relative url, with params as headers and the body provider as body:
 * an Rx Maybe of the raw response, or a Call run directly.
 */
package com.priberix.wms.picker.api;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RetrofitService {

    @POST
    io.reactivex.Maybe<retrofit2.Response<String>> postForObservable(@Url String url,
            @HeaderMap Map<String, String> headers,
            @Body RequestBodyProvider content);

    @POST
    retrofit2.Call<String> postForCall(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBodyProvider content);
}
