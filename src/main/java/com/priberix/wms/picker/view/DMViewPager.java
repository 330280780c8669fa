package com.priberix.wms.picker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The main screen's pager. With scrolling disabled the pages change only through
 * setCurrentItem, not by swiping.
 */
public class DMViewPager extends ViewPager {
    private boolean scrollEnabled = true;

    public DMViewPager(Context context) {
        super(context);
    }

    public DMViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEanbleScroll(boolean enable) {
        this.scrollEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    /** A page (fragment) told that it became the selected page. */
    public interface PageSelectedListener {
        void onPageSelected();
    }
}
