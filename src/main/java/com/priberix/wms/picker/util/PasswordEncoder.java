/*
 * Two alias methods over Md5Utils.encrypt, so both return the same lowercase hex digest and null
 * for null input.
 */
package com.priberix.wms.picker.util;

/**
 * 密码加密：登录（app/login）、修改密码、重置密码提交的是密码的 MD5（32 位小写十六进制），
 * 与旧版找回密码页面（Md5Utils）一致。也用于把下载地址转成文件名。
 */
public final class PasswordEncoder {

    private PasswordEncoder() {
    }

    public static String encode(String text) {
        return Md5Utils.encrypt(text);
    }

    public static String encrypt(String text) {
        return Md5Utils.encrypt(text);
    }
}
