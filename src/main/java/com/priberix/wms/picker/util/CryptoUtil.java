/*
 * encrypt turns the text and key into UTF-8 bytes, fixes the key at 16 bytes, runs a single
 * doFinal and hex-encodes the result through the HEX table; any exception is logged and yields an
 * empty string.
 */
package com.priberix.wms.picker.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 分享链接参数加密：AES-128（ECB/PKCS5Padding），密钥取 UTF-8 字节，不足 16 字节补 0、超过则截取前 16 字节；
 * 结果为小写十六进制，可直接放进 URL。
 */
public final class CryptoUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private CryptoUtil() {
    }

    /**
     * 加密失败返回空字符串
     */
    public static String encrypt(String text, String key) {
        if (text == null || key == null) {
            return "";
        }
        try {
            // Arrays.copyOf pads with zero bytes or truncates to exactly 16, so AES gets a 128-bit
            // key; a 20-byte key keeps its first 16 bytes.
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] bytes = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The mask drops sign extension: byte -1 shifted right is still -1, and & 0x0f
                // turns it into 15, which is 'f'.
                out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(out);
        } catch (Exception e) {
            LogUtil.logError("CryptoUtil", "encrypt failed", e);
            return "";
        }
    }
}
