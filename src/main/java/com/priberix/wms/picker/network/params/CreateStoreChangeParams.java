/*
 * Wraps the store-change application built by the caller, for submitting it.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.model.ErpStoreChangeMngDto;

/**
 * 提交调店申请参数
 */
public class CreateStoreChangeParams extends ApiParam {

    public ErpStoreChangeMngDto dto;

    public CreateStoreChangeParams(ErpStoreChangeMngDto dto) {
        this.dto = dto;
    }
}
