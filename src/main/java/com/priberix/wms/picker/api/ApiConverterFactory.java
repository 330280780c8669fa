/*
 * Lets Retrofit turn a parameter declared as RequestBodyProvider into an OkHttp RequestBody by
 * asking the provider to build it. Any other type is left to the next converter factory.
 */
package com.priberix.wms.picker.api;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import okhttp3.RequestBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class ApiConverterFactory extends Converter.Factory {

    @Nullable
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Matches the declared type exactly, so a parameter typed as a concrete provider class is
        // not handled here.
        if (type == RequestBodyProvider.class) {
            return RequestBodyConverter.INSTANCE;
        } else {
            return null;
        }
    }

    static final class RequestBodyConverter implements Converter<RequestBodyProvider, RequestBody> {

        static final RequestBodyConverter INSTANCE = new RequestBodyConverter();

        @Override
        public RequestBody convert(RequestBodyProvider provider) {
            return provider.createBody();
        }
    }
}
