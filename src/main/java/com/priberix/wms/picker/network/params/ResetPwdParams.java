/*
 * Carries the user name, the new password and the verification code for a password reset.
 */
package com.priberix.wms.picker.network.params;

/**
 * 重置密码参数
 */
public class ResetPwdParams extends ApiParam {

    public String userName;
    public String newPassword;
    public String code;

    public ResetPwdParams(String userName, String newPassword, String code) {
        this.userName = userName;
        this.newPassword = newPassword;
        this.code = code;
    }
}
