/*
 * Request parameters that look up order information by pack code.
 */
package com.priberix.wms.picker.pickup;

import com.priberix.wms.picker.network.params.ApiParam;
import com.priberix.wms.picker.util.CommonUtils;

/**
 * @Description: 通过pack码获取订单信息请求实体
 */
public class GetOderInfoParams extends ApiParam {

    /**
     * pack码相关参数
     */
    public String packCode;

    public GetOderInfoParams(String packCode) {
        // A blank packCode is not stored, so the field stays null; a non-blank one is stored
        // trimmed of surrounding spaces.
        if (!CommonUtils.isBlank(packCode)) {
            this.packCode = packCode.trim();
        }
    }
}
