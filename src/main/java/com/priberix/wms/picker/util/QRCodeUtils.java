/*
 * Renders text as a black-on-white QR code Bitmap with ZXing. It returns null instead of throwing
 * when the input is unusable or encoding fails.
 */
package com.priberix.wms.picker.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码图片生成（ZXing）
 */
public final class QRCodeUtils {

    private QRCodeUtils() {
    }

    /**
     * 生成 width x height 的二维码：黑色模块、白色底，UTF-8 编码，边距 1 个模块。
     * 内容为空或尺寸不合法时返回 null。
     */
    public static Bitmap createQRCode(String content, int width, int height) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // ZXing can return a matrix larger than the requested size when the code needs more
            // modules, which is why the bitmap size is read back from the matrix below.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            LogUtil.logError("QRCodeUtils", "createQRCode failed", e);
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        // The pixels are packed row by row, so (x, y) lands at y * w + x. For example, (3, 2) in a
        // 200-wide matrix is index 403, which matches setPixels with stride w.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
