/*
 * Stand-in for com.github.mikephil.charting.data.Entry of MPAndroidChart (served only by JitPack).
 * Written from the project's calls: one point of a line, its value at a label index of the x axis.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
