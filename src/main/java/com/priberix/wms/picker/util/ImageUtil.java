/*
 * Image helpers for picked or captured photos. getFilePathFromUri resolves a content Uri to a file
 * path. decodeSampledBitmap reads the bounds first, then decodes a reduced bitmap using
 * calculateInSampleSize. saveBitmapAsJpeg writes the result through an okio sink.
 */
package com.priberix.wms.picker.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class ImageUtil {

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // When either required size is not positive, or the image already fits, the default of 2
        // is returned unchanged.
        int inSampleSize = 2;
        int height = options.outHeight;
        int width = options.outWidth;
        if (reqWidth > 0 && reqHeight > 0) {
            if (height > reqHeight || width > reqWidth) {
                int heightRatio = Math.round((float) height / (float) reqHeight);
                int widthRatio = Math.round((float) width / (float) reqWidth);
                // Takes the smaller rounded ratio. For a 4000-wide, 3000-tall image and 1000 by
                // 1000, the height ratio is 3 and the width ratio 4, giving 3. The result can be 0
                // or 1, which BitmapFactory treats as no reduction.
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            }
            LogUtil.log("caculateSize3: ", "inSampleSize: " + inSampleSize);
        }

        return inSampleSize;
    }

    public static String getFilePathFromUri(Context context, Uri fileUri) {
        // With no cursor, the Uri's own path is used. With a cursor, the first row's DATA column
        // is used, or null if there is no row or no such column. The cursor is closed in finally.
        Cursor cursor = context.getContentResolver().query(fileUri, null, null, null, null);
        String filePath = null;
        if (cursor == null) {
            filePath = fileUri.getPath();
        } else {
            try {
                if (cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (idx >= 0) {
                        filePath = cursor.getString(idx);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return filePath;
    }

    public static Bitmap decodeSampledBitmap(String pathName, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight and returns no bitmap, so
        // calculateInSampleSize has sizes to work with.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        // This flag must be cleared, or the second decode would again return no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String targetFilePath) {
        File targetFile = new File(targetFilePath);
        // targetFilePath must contain a directory part, because getParentFile is dereferenced
        // without a null check.
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }
        okio.BufferedSink jpegSink = null;
        try {
            jpegSink = okio.Okio.buffer(okio.Okio.sink(targetFile));
            // Quality 75. The compress result is returned, while the flush and close in finally
            // still run; a failure there is only printed.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 75, jpegSink.outputStream());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (jpegSink != null) {
                try {
                    try {
                        jpegSink.flush();
                    } finally {
                        jpegSink.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
