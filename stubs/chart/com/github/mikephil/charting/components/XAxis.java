/*
 * Stand-in for com.github.mikephil.charting.components.XAxis of MPAndroidChart (served only by
 * JitPack). Written from the project's calls: where the label axis sits, its grid lines, how many
 * labels are skipped between two drawn ones, and the labels' angle. Renamed members whose real
 * names can't be known from the calls keep the callers' names (two builds call the same setting
 * under different names).
 */
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition {
        TOP,
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private boolean drawGridLines = true;
    private int labelsToSkip = 0;
    private float labelRotationAngle = 0f;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** Whether a vertical grid line is drawn at each label. */
    public void a(boolean draw) {
        this.drawGridLines = draw;
    }

    /** Whether a vertical grid line is drawn at each label. */
    public void s(boolean draw) {
        a(draw);
    }

    /** Labels left out between two drawn labels (0 draws every label). */
    public void b(int skip) {
        this.labelsToSkip = Math.max(0, skip);
    }

    /** Labels left out between two drawn labels (0 draws every label). */
    public void C(int skip) {
        b(skip);
    }

    /** Angle in degrees at which the labels are drawn. */
    public void b(float angle) {
        this.labelRotationAngle = angle;
    }

    /** Angle in degrees at which the labels are drawn. */
    public void B(float angle) {
        b(angle);
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }
}
