/*
 * Request parameters carrying one client id string, set at construction.
 */
package com.priberix.wms.picker.network.params;

public class BindParams extends ApiParam {

    public String clientId;

    public BindParams(String clientId) {
        this.clientId = clientId;
    }

}
