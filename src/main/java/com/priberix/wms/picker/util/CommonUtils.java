/*
 * Static helpers used across the app: date and time formatting to fixed patterns, number parsing
 * that falls back to zero, blank and empty checks for strings, lists and sparse arrays,
 * resource-string formatting, and small string transforms. The methods are independent of each
 * other. Several of them reuse isBlank, so its rule that the literal text "null" counts as blank
 * also applies in splitUnderscore and isEqual. Each public date method builds its own
 * SimpleDateFormat on every call, so no formatter instance is shared between threads.
 */
package com.priberix.wms.picker.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

	public static final String TAG = "b0";

	/**
	 * Treats time as milliseconds since the epoch and renders it in the device's default time zone
	 * with a 24-hour clock.
	 */
	public static String formatTimestamp(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(time));
	}

	/**
	 * Uses the same pattern as formatTimestamp but takes a Date, and unlike formatDateTimeLocale
	 * it does not catch exceptions.
	 */
	public static String formatDateTime(Date time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(time);
	}

	private static ThreadLocal<SimpleDateFormat> simpleDateFormat = new ThreadLocal<SimpleDateFormat>(){
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm");
		}
	};


	private static ThreadLocal<SimpleDateFormat> simpleSimpleDateFormat = new ThreadLocal<SimpleDateFormat>(){
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};
	
	/**
	 * Any exception during formatting is printed and turned into a null return, so callers must
	 * handle null.
	 */
	public static String formatDateTimeLocale(Date generalOrderDate) {
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		try {
			return format.format(generalOrderDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Date-only variant that also returns null instead of throwing when formatting fails.
	 */
	public static String formatDate(Date time) {
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		try {
			return format.format(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 如果string是无效的字符串的，解析成Long报错，返回原值
	 */
	public static String formatTimestampString(String timestampStr) {
		long timestamp;
		String dataFormat;
		try {
			// Null, empty or decimal text such as "1.5" makes parseLong throw, so that exact text
			// comes back. Numeric text is read as epoch milliseconds in the default time zone.
			timestamp = Long.parseLong(timestampStr);
		}catch (Exception e){
			return timestampStr;
		}
		Date date = new Date(timestamp);
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		dataFormat = format.format(date);
		return dataFormat;
	}

	/**
	 * Current date in the default time zone, with no time part.
	 */
	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * Splits the amount into whole units (cents / 100) and a remainder (cents % 100). For example,
	 * 1205 gives 12 and 5, so "12.05", and 1250 gives "12.50". Zero and every negative amount
	 * return "0.00".
	 */
	public static String formatCents(long cents) {
		if (cents == 0 || cents < 1) {
			return "0.00";
		}
		long i = cents / 100;
		System.out.println(i);
		long j = cents % 100;
		System.out.println(j);
		if (j == 0) {
			return i + ".00";
		} else if (j < 10 && j > 0) {
			return i + ".0" + j;
		} else {
			return i + "." + j;
		}

	}

	/**
	 * Null, empty or malformed input is logged and yields 0, so a real 0 and a parse failure
	 * cannot be told apart.
	 */
	public static float parseFloatSafe(String string) {
		float result;
		try {
			result = Float.parseFloat(string);
		} catch (Exception e) {
			LogUtil.e(TAG, "switch error!");
			result = 0;
		}
		return result;
	}

	/**
	 * The resource text is run through MessageFormat, so it needs {0}, {1} placeholders rather
	 * than %s, and single quotes in it act as escape characters.
	 */
	public static String formatResString(Context context, int resId, Object... values) {
		String srcString = context.getResources().getString(resId);
		String formatedString = MessageFormat.format(srcString, values);
		return formatedString;
	}



	/**
	 * Same fallback as parseFloatSafe; text outside the int range, such as "3000000000", also
	 * fails and gives 0.
	 */
	public static int parseIntSafe(String string) {
		int result;
		try {
			result = Integer.parseInt(string);
		} catch (Exception e) {
			LogUtil.e(TAG, "switch error!");
			result = 0;
		}
		return result;
	}

	/**
	 * Same fallback for long; decimal text such as "2.5" gives 0.
	 */
	public static long parseLongSafe(String string) {
		long result;
		try {
			result = Long.parseLong(string);
		} catch (Exception e) {
			LogUtil.e(TAG, "switch error!");
			result = 0;
		}
		return result;
	}

	/**
	 * Returns null, not an empty array, for blank input, the word null and the exact string "0".
	 * Otherwise "a_b_c" gives [a, b, c], and String.split drops trailing empty pieces, so "a_"
	 * gives [a].
	 */
	public static String[] splitUnderscore(String string) {
		if (CommonUtils.isBlank(string) || "0".equals(string)) {
			return null;
		} else {
			return string.split("_");
		}
	}

	/**
	 * Inserts a space after every num characters. For "ABCDEFG" with num 3, the loop appends ABC
	 * and DEF, then the tail G, giving "ABC DEF G". For "ABCDEF", the loop stops at offset 3
	 * because 3 + 3 is not below 6, giving "ABC DEF" with no trailing space. Empty text or a num
	 * of zero or less returns null.
	 */
	public static String spaceEvery(String text, int num) {
		if (TextUtils.isEmpty(text) || num <= 0) {
			return null;
		}
		if (text.length() <= num) {
			return text;
		}
		int total = num;
		int offset = 0;
		StringBuilder sb = new StringBuilder();
		while (total + offset < text.length()) {
			sb.append(text.substring(offset, total + offset));
			sb.append(" ");
			offset = total + offset;
		}
		sb.append(text.substring(offset));
		return sb.toString();
	}

	/**
	 * 如果为空就返回true
	 */
	public static boolean isBlank(String source) {
		// The text is trimmed first, so whitespace-only input and the word null in any letter
		// case, even with surrounding spaces, count as blank.
		return null == source || "".equalsIgnoreCase(source.trim()) || "null".equalsIgnoreCase(source.trim());
	}
	
	/**
	 * A blank value on either side matches anything, so isEqual(null, "x") is true. Only two
	 * non-blank values are actually compared, exactly and case-sensitively.
	 */
	public static boolean isEqual(String a, String b) {
		if (isBlank(a) || isBlank(b)) {
			return true;
		} else {
			if (a.equals(b)) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	public static boolean isListNotEmpty(List lists) {
		if (lists != null && lists.size() != 0) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isNotEmpty(List list) {
		return isListNotEmpty(list);
	}

	public static boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}

	public static String formatString(Context context, int resId, Object... values) {
		return formatResString(context, resId, values);
	}

	/**
	 * Needs at least one ASCII letter or digit and nothing else, so empty text gives false.
	 * batchNo must not be null, because Pattern.matcher throws on null.
	 */
	public static boolean isAlphanumeric(String batchNo) {
		Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
		Matcher matcher = pattern.matcher(batchNo);
		return matcher.matches();
	}

    public static boolean isSparseArrayNotEmpty(SparseArray sparseArray) {
        if (null != sparseArray && sparseArray.size() != 0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Writes every char as a backslash-u escape of four lowercase hex digits, high byte then low
     * byte, each padded to two digits. For example, 'A' (0x41) has high byte "0", padded to "00",
     * and low byte "41", so its escape ends in 0041. Null is treated as empty and yields an empty
     * string.
     */
    public static String toUnicodeEscape(String strText) {
		char c;
		String strRet = "";
		int intAsc;
		StringBuffer strBufTem;
		
		if (strText == null){
			strText = "";
		}
		
		strBufTem = new StringBuffer(1000);
		strBufTem.setLength(0);
		
		for (int i = 0; i < strText.length(); i++) {
			c = strText.charAt(i);
			String strHex;
			strBufTem.append("\\u");
			strHex = Integer.toHexString(c >>> 8); 
			if (strHex.length() == 1) strBufTem.append("0");
			strBufTem.append(strHex);
			strHex = Integer.toHexString(c & 0xFF);
			if (strHex.length() == 1) strBufTem.append("0");
			strBufTem.append(strHex);
		}
		strRet = new String(strBufTem);
		return strRet;  
	}
    
    /**
     * Parses the leading yyyy-MM-dd part. Text that cannot be parsed prints a stack trace and
     * returns null. SimpleDateFormat is lenient by default, so an out-of-range month or day rolls
     * over instead of failing.
     */
    public static Date parseDate(String source) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            return format.parse(source);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    
}
