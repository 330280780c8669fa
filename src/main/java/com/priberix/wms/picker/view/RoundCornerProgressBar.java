/*
 * Draws a horizontal bar with a rounded track across the full view, then a rounded fill whose
 * width is the view width scaled by progress over max. Each setter clamps or defaults its value
 * and calls invalidate so onDraw runs again with the new state.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar with round ends; progress runs from 0 to 100.
 */
public class RoundCornerProgressBar extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float max = 100f;
    private float progress = 0f;

    public RoundCornerProgressBar(Context context) {
        this(context, null);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(0xFFE0E0E0);
        progressPaint.setColor(0xFF1E88E5);
    }

    public void setProgress(float progress) {
        // Clamps into 0..max; with max 100, an input of 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0f, Math.min(max, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setMax(float max) {
        // A zero or negative max falls back to 100, which also keeps onDraw from dividing by zero.
        this.max = max > 0 ? max : 100f;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /** The colour of the unfilled track. */
    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height turns both short ends into semicircles.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        // A fully transparent track colour skips drawing the track.
        if (Color.alpha(backgroundPaint.getColor()) != 0) {
            canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        }
        // For example, a width of 400, progress 25 and max 100 give a fill of 100 px.
        float filled = getWidth() * progress / max;
        if (filled > 0) {
            // The fill is at least as wide as the height so a small fill still has whole round
            // caps; with height 20 and filled 5, it is drawn 20 px wide.
            rect.set(0, 0, Math.max(filled, 2 * radius), getHeight());
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
