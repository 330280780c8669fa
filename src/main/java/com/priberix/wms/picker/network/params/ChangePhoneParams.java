/*
 * Builds the params for the two steps of a phone change. The same fields are sent in each step,
 * and only type tells the server which step it is.
 */
package com.priberix.wms.picker.network.params;

/**
 * 更换手机号参数（app/updateTel）。type 区分两步：1 验证原手机号的验证码，2 绑定新手机号。
 */
public class ChangePhoneParams extends ApiParam {

    public static final int TYPE_VERIFY_CODE = 1;
    public static final int TYPE_MODIFY_PHONE = 2;

    public String phone;
    public String code;
    public int type;

    /**
     * Private, so that type can be set only by the two factory methods below, which fix it at 1 or
     * 2.
     */
    private ChangePhoneParams(String phone, String code, int type) {
        this.phone = phone;
        this.code = code;
        this.type = type;
    }

    public static ChangePhoneParams forVerifyCode(String phone, String code) {
        return new ChangePhoneParams(phone, code, TYPE_VERIFY_CODE);
    }

    public static ChangePhoneParams forModifyPhone(String phone, String code) {
        return new ChangePhoneParams(phone, code, TYPE_MODIFY_PHONE);
    }
}
