/*
 * RelativeLayout with the same analyzer-first touch dispatch as the other slashable layouts, plus
 * an optional block area. A gesture whose 0x10 event falls inside blockArea suppresses the slash
 * callbacks that follow. touchAnalizer and initSlash are protected, so subclasses can reach the
 * analyzer and override the registration.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.priberix.wms.picker.touchanalizer.TouchAnalizer;
import com.priberix.wms.picker.touchanalizer.TouchListener;

public class SlashableRelativeLayout extends RelativeLayout implements TouchListener {
    protected com.priberix.wms.picker.touchanalizer.TouchAnalizer touchAnalizer = new TouchAnalizer();
    private SlashListener slashListener;
    /**
     * Null means nothing is blocked; isInBlockArea keeps the last 0x10 result until the next 0x10
     * event arrives.
     */
    private Rect blockArea = null;
    private boolean isInBlockArea = false;
    private boolean catchMotionTarget = false;
    public SlashableRelativeLayout(Context context) {
        super(context);
        initSlash(context);
    }

    public SlashableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSlash(context);
    }

    public SlashableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSlash(context);
    }

    protected void initSlash(Context context) {
        touchAnalizer.setListener(TouchAnalizer.BehaviorType.SLASH, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchAnalizer.inputTouchEvent(ev) && super.dispatchTouchEvent(ev)) {
            return true;
        }
        return catchMotionTarget;
    }

    @Override
    public boolean onTouchBehavior(TouchAnalizer.BehaviorType behaviorType, float downX, float upX, int slashType) {
        if (behaviorType == TouchAnalizer.BehaviorType.SLASH) {
            // 0x10: 按下时记录是否落在屏蔽区域内
            if ((slashType & 0x10) == 0x10) {
                // downX is compared with left and right and upX with top and bottom, all strictly,
                // so a value on an edge counts as outside.
                if (blockArea != null && downX > blockArea.left && downX < blockArea.right && upX > blockArea.top && upX < blockArea.bottom) {
                    isInBlockArea = true;
                } else {
                    isInBlockArea = false;
                }
            }
            // 0x20 / 0x40: 滑动标志位，低 4 位为方向
            if ((slashType & 0x20) == 0x20
                    || (slashType & 0x40) == 0x40) {
                if (!isInBlockArea) {
                    if (null != slashListener) {
                        return slashListener.onSlash(downX, upX, slashType & 0xf);
                    }
                }
            }
        }
        return false;
    }

    public void setBlockArea(Rect blockArea) {
        this.blockArea = blockArea;
    }

    public void setCatchMotionTarget(boolean catchMotionTarget) {
        this.catchMotionTarget = catchMotionTarget;
    }

    public void setOnSlashListener(SlashListener slashListener) {
        this.slashListener = slashListener;
    }

}
