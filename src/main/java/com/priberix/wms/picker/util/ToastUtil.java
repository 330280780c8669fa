/*
 * Every toast variant ends in showToast. On the main thread it shows the toast at once; from any
 * other thread it posts to a handler on the main looper. makeToast drops empty text, so nothing is
 * shown for null or "".
 */
package com.priberix.wms.picker.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.priberix.wms.picker.PickerContext;

public final class ToastUtil {
    /**
     * Bound to the main looper, so it can be used from any thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showLongToastRes(int stringResId) {
        showToast(PickerContext.getContext().getResources().getString(stringResId), Toast.LENGTH_LONG);
    }

    public static void showLongFormatToast(int stringResId, Object... format) {
        // Format arguments are substituted by Resources.getString, so they must match the
        // placeholders in the string resource.
        showToast(PickerContext.getContext().getResources().getString(stringResId, format), Toast.LENGTH_LONG);
    }

    public static void showLongToast(CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public static void showShortToastRes(int stringResId) {
        showToast(PickerContext.getContext().getResources().getString(stringResId), Toast.LENGTH_SHORT);
    }

    public static void showShortToast(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void show(int stringResId) {
        showShortToastRes(stringResId);
    }

    public static void show(CharSequence text) {
        showShortToast(text);
    }

    public static void showText(int stringResId) {
        showShortToastRes(stringResId);
    }

    public static void showError(CharSequence text) {
        showLongToast(text);
    }

    public static void showLongToastByFormat(int stringResId, Object... format) {
        showLongFormatToast(stringResId, format);
    }

    private static void makeToast(CharSequence text, int duration) {
        // Null or empty text is ignored silently.
        if (TextUtils.isEmpty(text)) return;

        Toast.makeText(PickerContext.getContext(), text, duration).show();
    }

    public static void showToastRes(int text, int duration) {
        showToast(PickerContext.getContext().getString(text), duration);
    }

    public static void showToast(final CharSequence text, final int duration) {
        // Toasts must be created on the main thread, so calls from any other thread are posted
        // there.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            makeToast(text, duration);
        } else {
            mainHandler.post(() -> makeToast(text, duration));
        }
    }
}
