/*
 * Draws a grey full ring, a coloured arc for the current fraction starting at the top, and the
 * rounded percentage centred inside. setValue normalises and clamps the value, then asks for a
 * redraw; onDraw recomputes the ring's bounds from the current size every time.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.priberix.wms.picker.R;

/**
 * A ring that fills with the value, with the percentage in its middle. The value is a rate from
 * 0 to 1; a value above 1 is taken as a percentage (0 to 100).
 */
public class CircleProgress extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float value = 0f;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The stroke is 6dp, converted to pixels with the screen density so the ring looks equally
        // thick on every screen.
        float stroke = 6 * density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setColor(0xFFE0E0E0);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.common_blue));
        textPaint.setColor(getResources().getColor(R.color.text_black));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text size uses scaledDensity, so it follows the user's font size setting as sp text
        // does.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setValue(float value) {
        // Only values above 1 are divided. 45 becomes 0.45, exactly 1 stays 100%, and 1.5 becomes
        // 0.015 and shows as 2%.
        if (value > 1f) {
            value = value / 100f;
        }
        // The result is clamped to 0..1, so -0.2 draws an empty ring and 250 (2.5 after division)
        // a full one.
        this.value = Math.max(0f, Math.min(1f, value));
        invalidate();
    }

    public float getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = progressPaint.getStrokeWidth() / 2;
        // The ring is a square of the shorter side, centred, and inset by half the stroke so the
        // stroke stays inside the view. For a 200 by 120 view with a 12px stroke, the oval runs
        // from 46 to 154 across and from 6 to 114 down.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, backgroundPaint);
        // -90 degrees is twelve o'clock, and the sweep runs clockwise for 360 times the fraction.
        canvas.drawArc(oval, -90, 360 * value, false, progressPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifting by half of ascent plus descent puts the text's visual middle on the oval's
        // centre. A value of 0.456 shows as 46%.
        canvas.drawText(Math.round(value * 100) + "%", oval.centerX(), oval.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
