/*
 * Request parameters carrying a boxed Long user id, which may be null.
 */
package com.priberix.wms.picker.network.params;

public class ErpModuleParams extends ApiParam {

    public Long userId;

    public ErpModuleParams(Long userId) {
        this.userId = userId;
    }
}
