/*
 * Stand-in for com.github.mikephil.charting.formatter.IValueFormatter of MPAndroidChart (served
 * only by JitPack). Written from the project's implementation: turns a point's value into the
 * text drawn next to it.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
