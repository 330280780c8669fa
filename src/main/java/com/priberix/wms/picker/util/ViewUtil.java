/*
 * Generic shortcuts for findViewById on an Activity or a View, with the returned type inferred
 * from the assignment target.
 */
package com.priberix.wms.picker.util;

import android.app.Activity;
import android.view.View;

/**
 * findViewById 的简写
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    public static <T extends View> T findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static <T extends View> T findView(View view, int id) {
        return view.findViewById(id);
    }
}
