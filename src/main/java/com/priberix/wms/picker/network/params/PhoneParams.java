/*
 * Carries the phone number that a verification code is sent to.
 */
package com.priberix.wms.picker.network.params;

/**
 * 发送手机验证码参数
 */
public class PhoneParams extends ApiParam {

    public String phone;

    public PhoneParams(String phone) {
        this.phone = phone;
    }
}
