/*
 * Stand-in for com.material.widget.CircularProgress of the "material widgets" library, which no
 * registry serves. Written from the project's use: an indeterminate progress circle, an arc that
 * turns for as long as the view is shown.
 */
package com.material.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgress extends View {

    /** One turn of the arc takes this long. */
    private static final long TURN_MILLIS = 1200;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularProgress(Context context) {
        this(context, null);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(3 * density);
        arcPaint.setColor(Color.parseColor("#2196F3"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = arcPaint.getStrokeWidth() / 2;
        float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - 2 * inset;
        if (side <= 0) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - side) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - side) / 2;
        oval.set(left, top, left + side, top + side);
        long now = SystemClock.uptimeMillis();
        float start = 360f * (now % TURN_MILLIS) / TURN_MILLIS;
        // The arc grows and shrinks between 30 and 270 degrees while it turns.
        double wave = (Math.sin(2 * Math.PI * (now % (2 * TURN_MILLIS)) / (2 * TURN_MILLIS)) + 1) / 2;
        float sweep = (float) (30 + 240 * wave);
        canvas.drawArc(oval, start, sweep, false, arcPaint);
        if (isShown() && getWindowVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
