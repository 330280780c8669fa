/*
 * Checks each finger-up: if a listener is set, a right drawable exists and the touch x lies at or
 * beyond that drawable's left edge, the listener is called and the event is consumed. All other
 * events go to the normal text handling.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An AutoCompleteTextView whose right compound drawable (for example a clear icon) is
 * clickable: a tap on it goes to the DrawableRightListener instead of moving the cursor.
 */
public class RightIconAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    private DrawableRightListener drawableRightListener;

    public RightIconAutoCompleteTextView(Context context) {
        super(context);
    }

    public RightIconAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RightIconAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        this.drawableRightListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawableRightListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right
            // drawable.
            Drawable right = getCompoundDrawables()[2];
            if (right != null) {
                // Left edge of the icon measured from the view's right side. For width 400, right
                // padding 16 and an icon 48 wide it is 336, so any tap with x ≥ 336 counts; only x
                // is tested.
                int iconLeft = getWidth() - getPaddingRight() - right.getBounds().width();
                if (event.getX() >= iconLeft) {
                    drawableRightListener.onDrawableRightClick(this);
                    // Consuming the up keeps the text handling from moving the cursor on a tap on
                    // the icon.
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public interface DrawableRightListener {
        void onDrawableRightClick(View view);
    }
}
