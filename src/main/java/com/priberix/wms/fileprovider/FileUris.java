/*
 * Gives other code one call for handing a local file to another app: getUriForFile picks the Uri
 * form by SDK level, and setIntentDataAndType puts that Uri and a MIME type on an Intent, adding
 * the read grant only when the Uri is a content one.
 */
package com.priberix.wms.fileprovider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 文件 Uri：Android 7.0 起用 FileProvider 的 content:// Uri（authority 为 包名 + ".fileprovider"，
 * 路径见 res/xml/file_paths.xml），并授予读权限；更早的系统用 file:// Uri。
 */
public final class FileUris {

    private FileUris() {
    }

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider throws IllegalArgumentException when the file lies outside the roots
            // configured for this authority.
            return FileProvider.getUriForFile(context, getAuthority(context), file);
        }
        return Uri.fromFile(file);
    }

    public static void setIntentDataAndType(Context context, Intent intent, String type, File file) {
        Uri uri = getUriForFile(context, file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, type);
    }
}
