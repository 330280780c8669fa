/*
 * Stand-in for com.github.mikephil.charting.data.LineDataSet of MPAndroidChart (served only by
 * JitPack). Written from the project's calls: one labelled line and how it is drawn. The project's
 * calls use renamed members whose real names can't be known from the calls, so they keep the
 * callers' names; each has the meaning its calls show (two builds call the same setting under
 * different names, so some settings have two names).
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {

    private final List<Entry> entries;
    private final String label;

    private int color = Color.rgb(140, 234, 255);
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private boolean drawCircles = true;
    private float valueTextSize = 9f;
    private int valueTextColor = Color.BLACK;
    private int fillAlpha = 85;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    /** Line colour. */
    public void c(int color) {
        this.color = color;
    }

    /** Line colour. */
    public void B(int color) {
        c(color);
    }

    /** Line width in dp. */
    public void c(float width) {
        this.lineWidth = width;
    }

    /** Line width in dp. */
    public void O(float width) {
        c(width);
    }

    /** Radius in dp of the circle drawn at each point. */
    public void b(float radius) {
        this.circleRadius = radius;
    }

    /** Whether a circle is drawn at each point. */
    public void a(boolean draw) {
        this.drawCircles = draw;
    }

    /** Whether a circle is drawn at each point. */
    public void Z(boolean draw) {
        a(draw);
    }

    /** Size in dp of the value texts. */
    public void a(float size) {
        this.valueTextSize = size;
    }

    /** Size in dp of the value texts. */
    public void D(float size) {
        a(size);
    }

    /** Alpha (0-255) of the area under the line. */
    public void g(int alpha) {
        this.fillAlpha = alpha;
    }

    /** Colour of the value texts. */
    public void f(int color) {
        this.valueTextColor = color;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }
}
