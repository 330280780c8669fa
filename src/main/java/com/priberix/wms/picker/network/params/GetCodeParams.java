/*
 * Carries the phone number that a verification code is requested for.
 */
package com.priberix.wms.picker.network.params;

/**
 * 获取验证码参数
 */
public class GetCodeParams extends ApiParam {

    public String phone;

    public GetCodeParams(String phone) {
        this.phone = phone;
    }
}
