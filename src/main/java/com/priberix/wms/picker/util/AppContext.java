package com.priberix.wms.picker.util;

import android.content.Context;

import com.priberix.wms.picker.PickerContext;

/**
 * Gives access to the application context by delegating to PickerContext.
 */
public final class AppContext {

    public static Context getAppContext() {
        return PickerContext.getContext();
    }

}
