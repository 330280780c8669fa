/*
 * Static string helpers that callers use directly or through the StringUtil subclass, which the
 * protected constructor allows. Most members are aliases forwarding to one helper: TextUtils for
 * text checks, CommonUtils for number parsing, cents formatting and underscore splitting, and
 * MessageFormat or Context.getString for formatting. Null handling differs by family, so check the
 * target helper before passing null.
 */
package com.priberix.wms.picker.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 字符串工具（旧版页面使用）：判空、数字转换、金额格式化、资源字符串格式化、hostWareId 拆分。
 */
public class StringUtils {

    /**
     * The pattern requires at least one char, so an empty string fails. Only ASCII letters and
     * digits pass, so full-width digits and Chinese characters are rejected.
     */
    private static final Pattern LETTER_OR_DIGIT = Pattern.compile("^[A-Za-z0-9]+$");

    protected StringUtils() {
    }

    // ---------- 判空 / 比较 ----------

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean hasItems(Collection<?> list) {
        return isNotEmpty(list);
    }

    public static boolean hasEntries(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    /**
     * TextUtils.equals treats two nulls as equal and a null against any string as unequal;
     * isSameValue below behaves the same way.
     */
    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isSameValue(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * 只由字母和数字组成（非空）
     */
    public static boolean isLetterOrDigit(String text) {
        return text != null && LETTER_OR_DIGIT.matcher(text).matches();
    }

    // ---------- 数字转换：无法解析时返回 0 ----------

    public static int toInt(String text) {
        // The text is trimmed first, so " 42 " parses as 42. Null stays null and goes to
        // parseIntSafe as is.
        return CommonUtils.parseIntSafe(text == null ? null : text.trim());
    }

    /**
     * The int and long overloads return their argument unchanged, so a call site that already
     * holds a number can use the same name.
     */
    public static int toInt(int value) {
        return value;
    }

    public static int toNumber(String text) {
        return toInt(text);
    }

    public static long toLong(String text) {
        return CommonUtils.parseLongSafe(text == null ? null : text.trim());
    }

    public static long toLong(long value) {
        return value;
    }

    public static long parseId(String text) {
        return toLong(text);
    }

    public static long parseId(long value) {
        return value;
    }

    public static String encodeValue(long value) {
        return String.valueOf(value);
    }

    // ---------- 金额（分）格式化为元，如 1234 -> "12.34" ----------

    public static String formatPrice(long cents) {
        return CommonUtils.formatCents(cents);
    }

    public static String formatAmount(long cents) {
        return formatPrice(cents);
    }

    public static String formatMoney(long cents) {
        return formatPrice(cents);
    }

    public static String formatPay(long cents) {
        return formatPrice(cents);
    }

    public static String formatPayPrice(long cents) {
        return formatPrice(cents);
    }

    /**
     * 当前金额与试算金额并列显示
     */
    public static String joinPrices(String current, String trial) {
        // This is plain concatenation, so a null side prints as "null". For example, ("12.34",
        // null) gives "12.34 / null".
        return current + " / " + trial;
    }

    // ---------- hostWareId（"sku_orderWareId"）拆分：空值或 "0" 返回 null ----------

    public static String[] split(String hostWareId) {
        return CommonUtils.splitUnderscore(hostWareId);
    }

    public static String[] splitIds(String hostWareId) {
        return split(hostWareId);
    }

    public static String[] splitPair(String hostWareId) {
        return split(hostWareId);
    }

    public static String[] splitHostWareId(String hostWareId) {
        return split(hostWareId);
    }

    // ---------- 格式化 ----------

    /**
     * {0} 形式的占位符（MessageFormat），如 ApiData.shareUrl
     */
    public static String format(String pattern, Object[] args) {
        // MessageFormat treats a single quote as an escape. "it's {0}" therefore prints "its {0}"
        // with nothing substituted, and a literal quote has to be written as ''.
        return MessageFormat.format(pattern, args);
    }

    public static String formatString(String pattern, String arg) {
        return MessageFormat.format(pattern, arg);
    }

    /**
     * 资源字符串格式化（%1$s 形式的占位符）
     */
    public static String getString(Context context, int resId, Object... args) {
        // Context.getString uses String.format-style placeholders, unlike the MessageFormat
        // overloads above, so a {0} pattern is not substituted here.
        return context.getString(resId, args);
    }

    public static String format(Context context, int resId, Object... args) {
        return getString(context, resId, args);
    }

    public static String formatString(Context context, int resId, Object... args) {
        return getString(context, resId, args);
    }

    public static String formatResString(Context context, int resId, Object... args) {
        return getString(context, resId, args);
    }

    public static String getFormattedString(Context context, int resId, Object... args) {
        return getString(context, resId, args);
    }
}
