/*
 * Stand-in for com.github.mikephil.charting.components.YAxis of MPAndroidChart (served only by
 * JitPack). Written from the project's calls: whether the axis is shown, its lowest value, whether
 * it starts at zero, its dashed grid lines and its limit lines. Renamed members whose real names
 * can't be known from the calls keep the callers' names (two builds call the same setting under
 * different names).
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class YAxis {

    private boolean enabled = true;
    private boolean startAtZero = true;
    private Float axisMinValue;
    private float[] gridDash;
    private final List<LimitLine> limitLines = new ArrayList<>();

    /** Removes all limit lines. */
    public void h() {
        limitLines.clear();
    }

    /** Lowest value of the axis. */
    public void b(float min) {
        this.axisMinValue = min;
    }

    /** Whether the axis starts at zero whatever the data. */
    public void c(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    /** Whether the axis starts at zero whatever the data. */
    public void L(boolean startAtZero) {
        c(startAtZero);
    }

    /** Whether the axis (its labels and grid lines) is shown. */
    public void b(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the axis (its labels and grid lines) is shown. */
    public void g(boolean enabled) {
        b(enabled);
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        this.gridDash = new float[]{lineLength, spaceLength, phase};
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isStartAtZeroEnabled() {
        return startAtZero;
    }

    /** The lowest value set, or null when the data decides. */
    public Float getAxisMinValue() {
        return axisMinValue;
    }

    /** Dash line length, space length and phase in dp, or null for solid grid lines. */
    public float[] getGridDash() {
        return gridDash;
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }
}
