/*
 * LinearLayout version of the slashable layouts: a TouchAnalizer sees each touch event first, and
 * slash behaviors carrying the 0x20 or 0x40 flag go on to the SlashListener.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.priberix.wms.picker.touchanalizer.TouchAnalizer;
import com.priberix.wms.picker.touchanalizer.TouchListener;

public class SlashableLinearLayout extends LinearLayout implements TouchListener {
    private com.priberix.wms.picker.touchanalizer.TouchAnalizer touchAnalizer = new TouchAnalizer();
    private SlashListener slashListener;
    private boolean catchMotionTarget = false;
    public SlashableLinearLayout(Context context) {
        super(context);
        initSlash(context);
    }

    public SlashableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSlash(context);
    }

    private void initSlash(Context context) {
        touchAnalizer.setListener(TouchAnalizer.BehaviorType.SLASH, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children are dispatched to only when the analyzer returns false; otherwise, or when no
        // child handles the event, catchMotionTarget is returned.
        if (!touchAnalizer.inputTouchEvent(ev) && super.dispatchTouchEvent(ev)) {
            return true;
        }
        return catchMotionTarget;
    }

    @Override
    public boolean onTouchBehavior(TouchAnalizer.BehaviorType behaviorType, float downX, float upX, int slashType) {
        // Example: slashType 0x45 calls onSlash with 5, while 0x10 alone returns false.
        if (behaviorType == TouchAnalizer.BehaviorType.SLASH) {
            // 0x20 / 0x40: 滑动标志位，低 4 位为方向
            if ((slashType & 0x20) == 0x20
                    || (slashType & 0x40) == 0x40) {
                if (null != slashListener) {
                    return slashListener.onSlash(downX, upX, slashType & 0xf);
                }
            }
        }
        return false;
    }

    public void setCatchMotionTarget(boolean catchMotionTarget) {
        this.catchMotionTarget = catchMotionTarget;
    }

    public void setOnSlashListener(SlashListener slashListener) {
        this.slashListener = slashListener;
    }
}
