/*
 * Measures itself to the width it is offered and a height scaled by the drawable's aspect ratio.
 * Without a usable drawable, or when the width is unspecified, it falls back to normal ImageView
 * measuring.
 */
package com.priberix.wms.picker.messagecenter.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image as wide as its space whose height follows the picture's aspect ratio.
 */
public class AdaptationImage extends AppCompatImageView {

    public AdaptationImage(Context context) {
        super(context);
    }

    public AdaptationImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptationImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Rounded up: a 400x300 picture at width 300 gives 225, and at width 301 gives 225.75,
            // so 226. The height spec is ignored, so the view can be taller than its parent
            // allows.
            int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
