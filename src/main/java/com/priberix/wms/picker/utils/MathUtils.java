/*
 * Multiplies two doubles as BigDecimals built from Double.toString, so each operand's shortest
 * decimal form is multiplied before the product is converted back to double.
 */
package com.priberix.wms.picker.utils;

import java.math.BigDecimal;

/**
 * 金额计算：用十进制计算避免浮点误差，如 19.99 * 100 = 1999.0
 */
public final class MathUtils {

    private MathUtils() {
    }

    public static double multiply(double a, double b) {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }
}
