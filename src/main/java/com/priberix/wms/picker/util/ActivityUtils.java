/*
 * Thin static helpers for the older screens: view lookup, dialer and barcode bitmaps, display
 * metrics, scan-text trimming and soft keyboard control. Most methods forward straight to
 * DeviceUtil or KeyboardUtils; hiding the keyboard for an Activity and reading the display metrics
 * are worked out here.
 */
package com.priberix.wms.picker.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.zxing.WriterException;

/**
 * 页面常用操作（旧版页面入口），多数转到 {@link DeviceUtil}。
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * T is inferred from the assignment at the call site, so asking for the wrong view type fails
     * with ClassCastException there, not here.
     */
    public static <T extends View> T findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static <T extends View> T findView(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * 打开拨号界面并填入号码（不直接拨出）
     */
    public static void dial(Context context, String phone) {
        DeviceUtil.dialPhone(context, phone);
    }

    public static void callPhone(Context context, String phone) {
        // Routes to dial, so it behaves exactly as dial does.
        dial(context, phone);
    }

    /**
     * 条码（CODE_128）图片
     */
    public static Bitmap createCodeBitmap(String content, int width, int height) throws WriterException {
        return DeviceUtil.createBarcodeBitmap(content, width, height);
    }

    /**
     * 条码（CODE_128）图片，四周留 margin 个模块的边距
     */
    public static Bitmap createCodeBitmapWithMargin(String content, int width, int height, int margin) throws WriterException {
        return DeviceUtil.createBarcodeBitmapPadded(content, width, height, margin);
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        // A fresh DisplayMetrics on each call, filled in place by getMetrics from the window's
        // default display.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * 扫到的码显示到输入框前去掉首尾空白；null 返回空字符串
     */
    public static String formatScanCode(String code) {
        // Null becomes an empty string so callers can set the result straight into a view; for
        // example " 6901234 " becomes "6901234".
        return code == null ? "" : code.trim();
    }

    /**
     * formatScanText and formatCode are the same trim under other names.
     */
    public static String formatScanText(String code) {
        return formatScanCode(code);
    }

    public static String formatCode(String code) {
        return formatScanCode(code);
    }

    /**
     * 数量文字（如 "x5"）
     */
    public static CharSequence getCountText(Context context, String countText) {
        // Returns countText as given, so "x5" stays "x5"; getShouldCountText does the same.
        return countText;
    }

    /**
     * 应拣数量文字（如 "x5"）
     */
    public static CharSequence getShouldCountText(Context context, String countText) {
        return countText;
    }

    /**
     * 隐藏当前获得焦点的输入框的软键盘
     */
    public static void hideSoftInput(Activity activity) {
        // With nothing focused, the decor view still supplies this window's token, so the keyboard
        // can be hidden anyway.
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context, EditText editText) {
        DeviceUtil.hideKeyboard(context, editText);
    }

    public static void showKeyboard(Context context, EditText editText) {
        KeyboardUtils.setKeyboardVisible(context, editText, true);
    }

    /**
     * 该 Activity 是否在最上层
     */
    public static boolean isActivityRunning(Context context, String className) {
        return DeviceUtil.isActivityOnTop(context, className);
    }
}
