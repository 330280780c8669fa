/*
 * Routes each touch event through a TouchAnalizer before normal dispatch and passes the slash
 * behaviors it reports to a SlashListener, with the flag bits removed.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.priberix.wms.picker.touchanalizer.TouchAnalizer;
import com.priberix.wms.picker.touchanalizer.TouchListener;

public class SlashableFrameLayout extends FrameLayout implements TouchListener {
    private com.priberix.wms.picker.touchanalizer.TouchAnalizer touchAnalizer = new TouchAnalizer();
    private SlashListener slashListener;
    private boolean catchMotionTarget = false;
    public SlashableFrameLayout(Context context) {
        super(context);
        initSlash(context);
    }

    public SlashableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSlash(context);
    }

    public SlashableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSlash(context);
    }

    private void initSlash(Context context) {
        touchAnalizer.setListener(TouchAnalizer.BehaviorType.SLASH, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When inputTouchEvent returns true, the children never see the event; when no child
        // handles it either, catchMotionTarget decides whether this view still consumes it.
        if (!touchAnalizer.inputTouchEvent(ev) && super.dispatchTouchEvent(ev)) {
            return true;
        }
        return catchMotionTarget;
    }

    @Override
    public boolean onTouchBehavior(TouchAnalizer.BehaviorType behaviorType, float downX, float upX, int slashType) {
        // Only types carrying bit 0x20 or 0x40 reach the listener, with the flags stripped, so
        // 0x23 passes 3; without a listener, or for other types, this returns false.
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
