/*
 * Response carrying a box code together with its type code and type name.
 */
package com.priberix.wms.picker.pickup;

import com.priberix.wms.picker.model.BaseDto;

/**
 * @Description: 包装箱类型返回参数实体
 */

public class GetBoxTypeResult extends BaseDto{
    public String boxCode;
    public String boxType;
    public String boxTypeName;
}
