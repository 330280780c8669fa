/*
 * A set of static helpers for dialing, barcode and QR rendering, display sizes, device and network
 * details, and text styling. Barcodes and QR codes are encoded by ZXing's MultiFormatWriter into a
 * BitMatrix. That matrix is then copied into an ARGB_8888 bitmap in which set bits become black.
 * For the padded barcode variant, padBitMatrix first crops the matrix to its drawn area and adds a
 * margin.
 */
package com.priberix.wms.picker.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.model.Order;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class DeviceUtil {
    /**
     * Tag used by the LogUtil calls in the barcode and top-activity helpers.
     */
    private static final String logTag = "c";

    /**
     * Opens the dialer with the number filled in, without placing the call. A null context or a
     * blank number does nothing. If startActivity fails, the exception class name is shown in a
     * toast.
     */
    public static void dialPhone(Context paramContext, String paramString) {
        if ((paramContext != null) && !CommonUtils.isBlank(paramString)) {
            try {
                paramContext.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + paramString)));
                return;
            } catch (Throwable e) {
                e.printStackTrace();
                ToastUtil.showShortToast(e.getClass().getName());
            }
        }
    }

    /**
     * Padding 0 keeps the raw encoder output, with no cropping.
     */
    public static Bitmap createBarcodeBitmap(String content, int width, int height) throws WriterException {
        return createBarcodeBitmapPadded(content, width, height, 0);
    }

    public static Bitmap createBarcodeBitmapPadded(String content, int width, int height, int padding) throws WriterException {
        BitMatrix bitmatrix = null;
        // With a positive padding, the encoder's own quiet zone is cropped away and replaced by
        // exactly padding modules on each side.
        if (padding <= 0) {
            bitmatrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height);
        } else {
            bitmatrix = padBitMatrix(new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height), padding);
        }
        if (bitmatrix != null) {
            Bitmap bitmap = null;
            int width2 = bitmatrix.getWidth();
            int height2 = bitmatrix.getHeight();
            // The array starts as all zeros, which is fully transparent in ARGB_8888. So only the
            // bars are painted, and pixel (i2, i) lands at index i * width2 + i2.
            int[] iArr = new int[(width2 * height2)];
            for (int i = 0; i < height2; i++) {
                for (int i2 = 0; i2 < width2; i2++) {
                    if (bitmatrix.get(i2, i)) {
                        iArr[(i * width2) + i2] = Color.BLACK;
                    }
                }
            }
            // Once padding crops the matrix, these sizes can differ from the requested width and
            // height.
            LogUtil.log(logTag, "Width: " + width2 + " height: " + height2);
            Bitmap bitmap2 = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888);
            bitmap2.setPixels(iArr, 0, width2, 0, 0, width2, height2);
            bitmap = bitmap2;
            return bitmap;
        }
        return null;
    }

    /**
     * Blank content returns null without encoding. The UTF-8 hint lets non-ASCII text be encoded
     * into the QR code.
     */
    public static Bitmap createQrCodeBitmap(String content, int widthAndHeight) throws WriterException {
        if (CommonUtils.isBlank(content)) {
            return null;
        }
        Hashtable<EncodeHintType, String> hashtable = new Hashtable<>();
        hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix bitmatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hashtable);
        int width = bitmatrix.getWidth();
        int height = bitmatrix.getHeight();
        int[] iArr = new int[(width * height)];
        for (int i = 0; i < height; i++) {
            for (int i2 = 0; i2 < width; i2++) {
                if (bitmatrix.get(i2, i)) {
                    iArr[(i * width) + i2] = Color.BLACK;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(iArr, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Multiplies by the display density and adds 0.5 so the cast rounds. For example, 3 dp at
     * density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    public static final int dpToPx(Context context, int dp) {
        return (int) ((((float) dp) * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * The result is cast to whatever view type the caller assigns it to, so a mismatched type
     * fails with ClassCastException at the call site.
     */
    public static <T extends View> T findActivityView(Activity paramActivity, int paramInt) {
        return paramActivity.findViewById(paramInt);
    }

    public static <T extends View> T findChildView(View paramView, int paramInt) {
        return paramView.findViewById(paramInt);
    }

    /**
     * Returns a fixed version string; the context argument is not read.
     */
    public static String getAppVersion(Context paramContext) {
        return "5.4.8";
    }

    /**
     * Uses the default time zone, and underscores instead of colons and spaces, so the result can
     * go into a file name.
     */
    public static String getFileTimestamp() {
        return new StringBuilder(new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date())).toString();
    }

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * Metrics of the application's resources, as opposed to getWindowMetrics, which asks the
     * activity's default display.
     */
    public static DisplayMetrics getScreenMetrics() {
        return PickerContext.getContext().getResources().getDisplayMetrics();
    }

    public static DisplayMetrics getWindowMetrics(BaseActivity paramActivity) {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        paramActivity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        return localDisplayMetrics;
    }

    /**
     * Skips IPv6 and loopback addresses. break only leaves the address loop, so a later interface
     * with a qualifying address replaces the earlier value. Returns null when nothing qualifies or
     * when listing the interfaces fails.
     */
    public static String getLocalIpAddress() {
        String ip = null;
        try {
            Enumeration<NetworkInterface> ifs = NetworkInterface.getNetworkInterfaces();
            while (ifs.hasMoreElements()) {
                NetworkInterface intf = ifs.nextElement();
                Enumeration<InetAddress> addrs = intf.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress inetAddress = addrs.nextElement();
                    if ((inetAddress instanceof Inet6Address) || "127.0.0.1".equals(inetAddress.getHostAddress())) {
                        continue;
                    } else {
                        ip = inetAddress.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    /**
     * Appends the current time in milliseconds, so two calls never return the same text unless
     * made in the same millisecond.
     */
    public static String getDeviceInfoWithTime() {
        return Build.BRAND + "-" + Build.MODEL + "-SN-" + Build.SERIAL + "-" + System.currentTimeMillis();
    }

    public static String getDeviceDescription() {
        return Build.BRAND + " " + Build.MODEL + " " + Build.DISPLAY + " " + Build.HARDWARE + " " + Build.CPU_ABI + " Device SN:" + Build.SERIAL;
    }

    public static String getAndroidVersion() {
        return "Android-" + Build.VERSION.RELEASE;
    }

    public static void hideKeyboard(Context context, EditText editText) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * If the first character is in the CJK range U+4E00 to U+9FA5, returns that character followed
     * by four asterisks, whatever the name's length. Any other name is returned unchanged, and a
     * blank name gives an empty string.
     */
    public static String maskName(String name) {
        if (CommonUtils.isBlank(name)) {
            return "";
        } else {
            String firstName = "" + name.charAt(0);
            if (firstName.matches("[\\u4e00-\\u9fa5]+")) {
                return firstName + "****";
            } else {
                return name;
            }
        }
    }

    /**
     * Compares the fully qualified class name with the top activity of the most recent task only.
     * A null context or an empty class name gives false.
     */
    public static boolean isActivityOnTop(Context context, String classname) {
        if (context != null && !TextUtils.isEmpty(classname)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List list = am.getRunningTasks(1);
            LogUtil.log(logTag, "CLASSNAME1: " + list);
            if (list != null && list.size() > 0) {
                ComponentName cn = ((ActivityManager.RunningTaskInfo) list.get(0)).topActivity;
                LogUtil.log(logTag, "CLASSNAME2: " + cn.getClassName());
                if (classname.equals(cn.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when hideNumUseType is 1 or 2. A null order, or an order with no extend
     * fields, gives false.
     */
    public static boolean shouldHideNumber(Order order) {
        if (order == null || order.getExtendFields() == null) {
            return false;
        }
        int numUseType;
        numUseType = order.getExtendFields().hideNumUseType;
        if (numUseType == 1) {
            return true;
        }
        return numUseType == 2;
    }

    /**
     * Returns true as soon as any network reports itself connected, and false when the service or
     * its list is unavailable.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan == null) {
            return false;
        }
        NetworkInfo[] networkInfo = conMan.getAllNetworkInfo();
        if (networkInfo == null) {
            return false;
        }
        for (int i = 0; i < networkInfo.length; i++) {
            if (networkInfo[i].isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first character gets the weaker style and the rest the stronger one, so "A123" shows "A"
     * weak and "123" strong. Text shorter than two characters becomes an empty span.
     */
    public static SpannableString buildHighlightText(Context context, String text) {
        if (CommonUtils.isBlank(text) || text.length() < 2) {
            return new SpannableString("");
        }
        SpannableString spanned = new SpannableString(text);
        spanned.setSpan(new TextAppearanceSpan(context, R.style.TextWeakerBig),
                0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanned.setSpan(new TextAppearanceSpan(context, R.style.TextStrongBig),
                1, spanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanned;
    }

    /**
     * Crops the BitMatrix to its enclosing rectangle and adds the given padding on every side.
     */
    public static BitMatrix padBitMatrix(BitMatrix bitMatrix, int padding) {
        // getEnclosingRectangle gives {left, top, width, height} of the set bits and returns null
        // for an all-white matrix, so the input needs at least one set bit. For rect {10, 0, 100,
        // 50} and padding 5, the result is 110 by 60. Target x reads source x - 5 + 10.
        int doublePadding = padding * 2;
        int[] rect = bitMatrix.getEnclosingRectangle();
        int newWidth = rect[2] + doublePadding;
        int newHeight = rect[3] + doublePadding;
        BitMatrix newBits = new BitMatrix(newWidth, newHeight);
        newBits.clear();
        for (int x = padding; x < newWidth - padding; x++) {
            for (int y = padding; y < newHeight - padding; y++) {
                if (bitMatrix.get(x - padding + rect[0], y - padding + rect[1])) {
                    newBits.set(x, y);
                }
            }
        }
        return newBits;
    }
}
