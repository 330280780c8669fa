/*
 * Stand-in for com.github.mikephil.charting.components.LimitLine of MPAndroidChart (served only by
 * JitPack). Written from the project's calls: a labelled horizontal line at a value, with its
 * width, dash, label place and text size. Renamed members whose real names can't be known from
 * the calls keep the callers' names.
 */
package com.github.mikephil.charting.components;

public class LimitLine {

    public enum LimitLabelPosition {
        RIGHT_TOP,
        RIGHT_BOTTOM
    }

    private final float limit;
    private final String label;
    private float lineWidth = 2f;
    private float[] dash;
    private LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;
    private float textSize = 13f;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    /** Line width in dp. */
    public void b(float width) {
        this.lineWidth = width;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        this.dash = new float[]{lineLength, spaceLength, phase};
    }

    public void setLabelPosition(LimitLabelPosition position) {
        this.labelPosition = position;
    }

    /** Label text size in dp. */
    public void a(float size) {
        this.textSize = size;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /** Dash line length, space length and phase in dp, or null for a solid line. */
    public float[] getDash() {
        return dash;
    }

    public LimitLabelPosition getLabelPosition() {
        return labelPosition;
    }

    public float getTextSize() {
        return textSize;
    }
}
