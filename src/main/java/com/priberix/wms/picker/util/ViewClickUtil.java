/*
 * Guards against repeated taps. One helper disables a view for a number of seconds and then
 * restores its previous enabled state. The other compares each click with a single shared
 * timestamp.
 */
package com.priberix.wms.picker.util;

import android.view.View;

public class ViewClickUtil {
    /**
     * 暂时禁用一段时间
     */
    public static void disableViewTemporarily(final View view) {
        disableViewForSeconds(view, 1);
    }

    /**
     * 在一段时间内禁用，原理是设置点击后view disable,然后延时恢复原来的值
     */
    public static void disableViewForSeconds(final View view, int seconds) {

        // A negative duration does nothing. Zero disables the view only until the posted task
        // runs.
        if (view == null || seconds < 0) return;

        // The captured state is restored, so a view that was already disabled stays disabled. A
        // second call made while the view is still disabled captures and later restores the
        // disabled state.
        final boolean enable = view.isEnabled();
        view.setEnabled(false);


        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(enable);
            }
        }, seconds * 1000);
    }

    /**
     * View点击时间间隔判断
     */
    private static long lastClickTime;

    /**
     * The timestamp is static and shared by all views. It only advances on an accepted click, so
     * the window counts from the last accepted click. With 500, a click at t+300 returns true and
     * one at t+600 returns false and resets; the first call ever sees a huge gap.
     */
    public static boolean isWithinInterval(final long milliseconds) {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (0 < timeD && timeD < milliseconds) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public static boolean isFastClick() {
        return isWithinInterval(500L);
    }
}
