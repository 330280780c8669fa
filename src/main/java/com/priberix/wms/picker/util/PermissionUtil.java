/*
 * Requests runtime permissions under a fixed request code. When a still-missing permission needs a
 * rationale, a toast with the caller's message is shown first. isAllGranted then checks the result
 * array delivered to the Activity.
 */
package com.priberix.wms.picker.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * 运行时权限申请：结果在 Activity.onRequestPermissionsResult 中以请求码 {@link #REQUEST_CODE} 返回
 * （已全部授予时也会回调）。需要向用户说明时先提示 PermissionMessage 给出的文字。
 */
public final class PermissionUtil {

    public static final int REQUEST_CODE = 11;

    public interface PermissionMessage {
        /**
         * 说明为什么需要这些权限的文字资源
         */
        int getMessageRes();
    }

    private PermissionUtil() {
    }

    public static void requestPermissions(Activity activity, PermissionMessage message, String... permissions) {
        if (message != null) {
            // The loop stops at the first denied permission needing a rationale, so one toast is
            // shown however many qualify.
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    ToastUtil.showLongToastRes(message.getMessageRes());
                    break;
                }
            }
        }
        // The request is sent whether or not a toast appeared or the permissions were already
        // granted.
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    /**
     * 结果不为空且全部授予
     */
    public static boolean isAllGranted(int[] grantResults) {
        // A null or empty array counts as not granted, so a result with no entries never passes.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean allGranted(int[] grantResults) {
        return isAllGranted(grantResults);
    }
}
