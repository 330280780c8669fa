/*
 * Wraps a single tail-number string with a getter and setter; fastjson serializes it under the key
 * hideNum.
 */
package com.priberix.wms.picker.model;

/**
 * 尾号
 */
public class HideNum extends BaseModel {
    public String hideNum;

    public String getHideNum() {
        return hideNum;
    }

    public void setHideNum(String hideNum) {
        this.hideNum = hideNum;
    }
}
