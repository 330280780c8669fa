/*
 * Contract for a request: body provider, URL, path and a secure flag, plus the stored parameters.
 */
package com.priberix.wms.picker.api;

public interface IRequest extends ParamStore {

    public RequestBodyProvider getBody();

    public String getUrl();

    public String getPath();

    public boolean isSecure();

    /**
     * POST is the only method declared.
     */
    public enum HttpMethod {
        POST,
    }
}
