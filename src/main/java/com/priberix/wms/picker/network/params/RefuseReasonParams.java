/*
 * Request parameters carrying only a login name, set at construction.
 */
package com.priberix.wms.picker.network.params;

public class RefuseReasonParams extends ApiParam {

    public RefuseReasonParams(String loginName) {
        this.loginName = loginName;
    }

    public String loginName;

}
