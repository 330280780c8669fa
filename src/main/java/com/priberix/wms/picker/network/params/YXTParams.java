/*
 * Request fields that hold a single phone number set by the constructor.
 */
package com.priberix.wms.picker.network.params;

/**
 * 欠账扫描请求参数
 */

public class YXTParams extends ApiParam {
    private static final String TAG = "YXTParams";

    public String phoneNum;

    public YXTParams(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
