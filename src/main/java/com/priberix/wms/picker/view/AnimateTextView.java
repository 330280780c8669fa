/*
 * Overrides the setText path so that every text change is compared with the text shown before it.
 * The scale pivots at the view's centre, so the view shrinks from 1.3x back to 1x over 200 ms
 * without shifting position.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A count text that pops briefly when its text changes to a different value.
 */
public class AnimateTextView extends AppCompatTextView {

    public AnimateTextView(Context context) {
        super(context);
    }

    public AnimateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The old text is read before super.setText, because afterwards getText already returns
        // the new value.
        CharSequence old = getText();
        super.setText(text, type);
        // There is no pop while detached, when the old text was empty, or when TextUtils.equals
        // finds the text unchanged, as with "5" followed by "5".
        if (isAttachedToWindow() && old != null && old.length() > 0 && !TextUtils.equals(old, text)) {
            ScaleAnimation pop = new ScaleAnimation(1.3f, 1f, 1.3f, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            pop.setDuration(200);
            startAnimation(pop);
        }
    }
}
