/*
 * Stand-in for com.material.widget.PaperButton of the "material widgets" library, which no
 * registry serves. Written from the project's calls: a flat button view that paints a rounded
 * background in its colour and its text centred on it, and hands clicks to its OnClickListener
 * while it is paper-clickable and enabled.
 */
package com.material.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Arrays;

public class PaperButton extends View {

    private static final int DEFAULT_COLOR = Color.parseColor("#2196F3");

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private String text = "";
    private int color = DEFAULT_COLOR;
    private boolean paperClickable = true;
    private float cornerRadius;

    public PaperButton(Context context) {
        this(context, null);
    }

    public PaperButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only a flat rounded rectangle is drawn, darkened while pressed, with no ripple animation on
     * touch, unlike the library's PaperButton, which spreads a ripple from the touch point.
     */
    public PaperButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        cornerRadius = 2 * density;
        int textColor = Color.WHITE;
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        if (attrs != null) {
            // Framework attributes only (android:text, android:textColor, android:textSize,
            // android:color); obtainStyledAttributes needs them in ascending order.
            int[] wanted = {android.R.attr.text, android.R.attr.textColor, android.R.attr.textSize,
                    android.R.attr.color};
            int[] sorted = wanted.clone();
            Arrays.sort(sorted);
            TypedArray a = context.obtainStyledAttributes(attrs, sorted, defStyleAttr, 0);
            try {
                CharSequence t = a.getText(Arrays.binarySearch(sorted, android.R.attr.text));
                if (t != null) {
                    text = t.toString();
                }
                textColor = a.getColor(Arrays.binarySearch(sorted, android.R.attr.textColor), textColor);
                textSize = a.getDimension(Arrays.binarySearch(sorted, android.R.attr.textSize), textSize);
                color = a.getColor(Arrays.binarySearch(sorted, android.R.attr.color), color);
            } finally {
                a.recycle();
            }
        }
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        backgroundPaint.setStyle(Paint.Style.FILL);
        setClickable(true);
        setFocusable(true);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    /** The text shown on the button. */
    public String getText() {
        return text;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /** While false, clicks are not handed on. */
    public void setPaperClickable(boolean clickable) {
        this.paperClickable = clickable;
    }

    @Override
    public boolean performClick() {
        if (!paperClickable || !isEnabled()) {
            return false;
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int wantedWidth = (int) (textPaint.measureText(text) + 32 * density)
                + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) Math.max(48 * density,
                textPaint.getFontSpacing() + 16 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        backgroundPaint.setColor(color);
        // A pressed button is drawn a little darker.
        if (isPressed()) {
            backgroundPaint.setColor(Color.rgb(Color.red(color) * 4 / 5, Color.green(color) * 4 / 5,
                    Color.blue(color) * 4 / 5));
        }
        // A disabled button is drawn faded.
        backgroundPaint.setAlpha(isEnabled() ? Color.alpha(color) : Color.alpha(color) / 2);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
        if (!TextUtils.isEmpty(text)) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float baseline = bounds.centerY() - (fm.ascent + fm.descent) / 2;
            canvas.drawText(text, bounds.centerX(), baseline, textPaint);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
