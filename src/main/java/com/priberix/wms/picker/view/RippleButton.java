/*
 * Wraps the background that the button style provides in a RippleDrawable, so a press shows a
 * ripple over it.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that shows a ripple over its background when pressed.
 */
public class RippleButton extends AppCompatButton {

    public RippleButton(Context context) {
        this(context, null);
    }

    public RippleButton(Context context, AttributeSet attrs) {
        // Passing buttonStyle keeps the normal button look when the view is inflated without an
        // explicit style.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public RippleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable background = getBackground();
        // The ripple is white at alpha 0x40 (64 of 255, about a quarter opacity). The old
        // background becomes the content, and with no mask the ripple is clipped to that content's
        // shape.
        setBackground(new RippleDrawable(ColorStateList.valueOf(Color.argb(0x40, 0xFF, 0xFF, 0xFF)),
                background, null));
    }
}
