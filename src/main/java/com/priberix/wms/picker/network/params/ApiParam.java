package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.model.BaseModel;

/**
 * Base of every request parameter: the body field "param" carries toJson(). The paging fields are
 * sent as strings and left out of the JSON while null.
 */
public class ApiParam extends BaseModel {

    public String pageNum;

    public String pageSize;

    public ApiParam() {
    }
}
