/*
 * Stand-in for com.material.widget.FloatingEditText of the "material widgets" library, which no
 * registry serves. Written from the project's calls: an EditText whose setValidateResult shows a
 * failed check's message on the field, plus the static dp-to-pixel helper the project calls as i().
 */
package com.material.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.EditText;

public class FloatingEditText extends EditText {

    public FloatingEditText(Context context) {
        super(context);
    }

    public FloatingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A failed check shows message as the field's error; a passed one clears it.
     */
    public void setValidateResult(boolean valid, String message) {
        if (valid) {
            setError(null);
        } else {
            setError(message);
        }
    }

    /** Converts dp to pixels with the screen density. */
    public static int i(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
