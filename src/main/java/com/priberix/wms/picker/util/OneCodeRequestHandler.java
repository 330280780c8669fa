/*
 * Lets Picasso draw a barcode for a code string. buildOneCodeUri prefixes the code with
 * OneCodeImage:, canHandleRequest claims URIs with that exact, case-sensitive scheme, and load
 * strips the prefix and renders the bitmap with DeviceUtil.createBarcodeBitmap.
 */
package com.priberix.wms.picker.util;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.google.zxing.WriterException;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * 扩展 picasso 支持一码图片
 */
public final class OneCodeRequestHandler extends RequestHandler {
  public static String buildOneCodeUri(String oneCode) {
    return "OneCodeImage:" + oneCode;
  }

  @Override
  public boolean canHandleRequest(Request data) {
    return "OneCodeImage".equals(data.uri.getScheme());
  }

  @Nullable
  @Override
  public Result load(Request data, int networkPolicy) throws IOException {
    String source = data.uri.toString().replace("OneCodeImage:", "");

    // Without a target width the bitmap is 400 wide, and the height defaults to half the width.
    // For example, resize(300, 0) gives 300 x 150 and no resize gives 400 x 200.
    int w = data.targetWidth > 0 ? data.targetWidth : 400;
    int h = data.targetHeight > 0 ? data.targetHeight : (w / 2);

    Bitmap bitmap;
    try {
      bitmap = DeviceUtil.createBarcodeBitmap(source, w, h);
    } catch (WriterException e) {
      // Wrapping the error as an IOException sends encoding failures through Picasso's normal
      // error path.
      throw new IOException(e);
    }

    return new Result(bitmap, Picasso.LoadedFrom.MEMORY);
  }
}
