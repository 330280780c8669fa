/*
 * Checks scanned codes by their leading character or by a full pattern. Blank input is rejected by
 * each check.
 */
package com.priberix.wms.picker.util;

import java.util.regex.Pattern;

public class CodeChecker {
    public static boolean isBPrefixed(String packageCode) {
        return !CommonUtils.isBlank(packageCode) && packageCode.startsWith("B");
    }

    public static boolean isCPrefixed(String barcode) {
        return !CommonUtils.isBlank(barcode) && barcode.startsWith("C");
    }

    public static boolean isValidXCode(String barcode) {
        // Requires "X" followed by exactly ten digits, for example "X0123456789". The pattern is
        // compiled again on every call.
        return !CommonUtils.isBlank(barcode) && Pattern.compile("^X\\d{10}$").matcher(barcode).matches();
    }
}
