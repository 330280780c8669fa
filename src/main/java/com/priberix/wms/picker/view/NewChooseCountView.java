/*
 * A count picker that behaves like ChooseCountView, except that a maximum of 999 or more is also
 * written straight to maxNumber after the superclass setter has run.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.util.AttributeSet;

public class NewChooseCountView extends ChooseCountView {
    public NewChooseCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setmMaxNumber(int maxNumber) {
        super.setmMaxNumber(maxNumber);
        if (maxNumber >= 999) {
            this.maxNumber = maxNumber;
        }
    }

    public NewChooseCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewChooseCountView(Context context) {
        super(context);
    }
}
