/*
 * Stand-in for com.github.mikephil.charting.utils.ViewPortHandler of MPAndroidChart (served only
 * by JitPack). Written from the project's value formatter, which receives it: the area of the chart
 * view in which the lines are drawn.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    /** The drawing area, in view pixels; the chart keeps it up to date. */
    public RectF getContentRect() {
        return contentRect;
    }
}
