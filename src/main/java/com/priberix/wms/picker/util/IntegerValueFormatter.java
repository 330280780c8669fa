/*
 * Chart value formatter that shows each value as a whole number with comma grouping, ignoring the
 * entry, data-set index and viewport arguments.
 */
package com.priberix.wms.picker.util;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class IntegerValueFormatter implements IValueFormatter {
	protected DecimalFormat formatter;

	public IntegerValueFormatter() {
		// No fraction digits and at least one integer digit, so 1234.6 shows as "1,235" and 0.2 as
		// "0".
		formatter = new DecimalFormat("###,###,##0");
	}

	@Override
	public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
		return formatter.format(value);
	}
}
