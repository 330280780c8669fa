/*
 * Blocks repeat taps by turning the view's clickable flag off and posting a task on the view that
 * turns it back on after INTERVAL milliseconds; the other public methods are aliases of
 * preventFastClick.
 */
package com.priberix.wms.picker.util;

import android.view.View;

/**
 * 防重复点击：在点击处理开始时调用，被点的 view 在 {@link #INTERVAL} 毫秒内不再响应点击。
 */
public final class ClickUtils {

    public static final long INTERVAL = 1000L;

    private ClickUtils() {
    }

    public static void preventFastClick(final View view) {
        // A second call while the view is still disabled returns here, so only one re-enable task
        // is pending at a time.
        if (view == null || !view.isClickable()) {
            return;
        }
        view.setClickable(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, INTERVAL);
    }

    public static void preventDoubleClick(View view) {
        preventFastClick(view);
    }

    public static void avoidDoubleClick(View view) {
        preventFastClick(view);
    }

    public static void handleClick(View view) {
        preventFastClick(view);
    }

    public static void onClickView(View view) {
        preventFastClick(view);
    }
}
