/*
 * Chart value formatter that adds nothing to IntegerValueFormatter; its constructor only calls the
 * parent's.
 */
package com.priberix.wms.picker.utils;

import com.priberix.wms.picker.util.IntegerValueFormatter;

/**
 * 折线图数值显示为整数（同 {@link IntegerValueFormatter}）
 */
public class ChartValueFormatter extends IntegerValueFormatter {

    public ChartValueFormatter() {
        super();
    }
}
