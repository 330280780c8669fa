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

    /**
     * The older screens' names of the application context.
     */
    public static Context getInstance() {
        return PickerContext.getContext();
    }

    public static Context getContext() {
        return PickerContext.getContext();
    }

    /**
     * Readies the app for a logged-in user before the main screen opens: starts the task manager,
     * as the launcher does.
     */
    public static void prepare() {
        PickerContext.runTaskManager();
    }

}
