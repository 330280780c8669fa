/*
 * Carries the old and the new password for a password change.
 */
package com.priberix.wms.picker.network.params;

/**
 * 修改密码参数
 */
public class UpdatePwdParams extends ApiParam {

    public String oldPwd;
    public String newPwd;

    public UpdatePwdParams(String oldPwd, String newPwd) {
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
    }
}
