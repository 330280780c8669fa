/*
 * Stand-in for com.github.mikephil.charting.components.Legend of MPAndroidChart (served only by
 * JitPack). Written from the project's calls: the shape drawn before each line's label.
 */
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendForm {
        SQUARE,
        LINE
    }

    private LegendForm form = LegendForm.SQUARE;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }
}
