/*
 * Request parameters that look up a box type by box code.
 */
package com.priberix.wms.picker.pickup;

import com.priberix.wms.picker.network.params.ApiParam;
import com.priberix.wms.picker.util.CommonUtils;

/**
 * @Description: 根据校验包装箱获取包装箱类型请求实体
 */


public class GetBoxTypeParams extends ApiParam {

    /**
     * 包装箱相关参数
     */
    public String boxCode;

    public GetBoxTypeParams(String boxCode) {
        // A blank code leaves boxCode null; otherwise it is stored trimmed, so " B01 " becomes
        // "B01".
        if (!CommonUtils.isBlank(boxCode)) {
            this.boxCode = boxCode.trim();
        }
    }
}
