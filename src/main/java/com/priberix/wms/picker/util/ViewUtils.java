/*
 * Detaches a view from its current parent so that it can be added to another container.
 */
package com.priberix.wms.picker.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * View 工具
 */
public class ViewUtils {

    protected ViewUtils() {
    }

    /**
     * 把 view 从它的父容器中移除（没有父容器时不处理）
     */
    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // Only a ViewGroup parent can remove a child; a detached view is left as it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
