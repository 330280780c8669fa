/*
 * Draws three dots in equal slots across the view and, while an animator runs, scales each dot
 * over a repeating 900 ms cycle, with each dot offset by a third of that cycle. startLoading
 * creates the animator, and its updates store the progress in phase and redraw. stopLoading
 * cancels it, resets phase and redraws the dots at full size. Detaching from the window calls
 * stopLoading, so the endlessly repeating animator does not outlive the view.
 */
package com.priberix.wms.picker.view.LoadingView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.priberix.wms.picker.R;

/**
 * Three dots that pulse one after the other while loading.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * Cycle progress from 0 to 1, read by onDraw.
     */
    private float phase = 0f;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.common_blue));
    }

    public void startLoading() {
        // A second call while running keeps the current animator instead of starting another.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopLoading() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0f;
        invalidate();
    }

    /**
     * True while an animator exists, which is from startLoading until stopLoading clears it.
     */
    public boolean isLoading() {
        return animator != null;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 60 by 20 dp unless the parent fixes or caps the size.
        setMeasuredDimension(resolveSize((int) (60 * density), widthMeasureSpec),
                resolveSize((int) (20 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = getWidth() / 3f;
        // The radius is 80% of half the smaller of slot width and view height, so a full-size dot
        // stays inside its slot with a margin.
        float maxRadius = Math.min(slot, getHeight()) / 2f * 0.8f;
        for (int i = 0; i < 3; i++) {
            // Each dot lags the one before by a third of the cycle.
            float t = (phase - i / 3f + 1f) % 1f;
            // |cos(πt)| is 1 at t = 0 and t = 1 and 0 at t = 0.5, so each dot shrinks to 40%
            // mid-cycle and grows back. At phase 0.5, dot 0 has t = 0.5 (40%), and dots 1 and 2
            // have t ≈ 0.17 and 0.83 (about 92%). With no animator, every dot is drawn at full
            // size.
            float scale = animator == null ? 1f : 0.4f + 0.6f * (float) Math.abs(Math.cos(Math.PI * t));
            canvas.drawCircle(slot * i + slot / 2f, getHeight() / 2f, maxRadius * scale, paint);
        }
    }
}
