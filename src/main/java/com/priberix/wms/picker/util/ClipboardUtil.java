/*
 * Copies plain text to the system clipboard and shows a success toast. Any failure is swallowed
 * and only printed.
 */
package com.priberix.wms.picker.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.priberix.wms.picker.R;

public final class ClipboardUtil {
    public static void copyToClipboard(String content) {
        // The toast is only reached after setPrimaryClip returns, so a failure, including a null
        // clipboard service, shows no message.
        try {
            ClipboardManager cm = (ClipboardManager) AppContext.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData mClipData = ClipData.newPlainText("content", content);

            cm.setPrimaryClip(mClipData);
            ToastUtil.showShortToastRes(R.string.copy_success);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
