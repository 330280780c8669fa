/*
 * Gives every subclass a toJson method that serializes the object with fastjson.
 */
package com.priberix.wms.picker.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class BaseModel implements Serializable {
    /**
     * 转换为json字符串
     */
    public String toJson() {
        return JSON.toJSONString(this);
    }
}
