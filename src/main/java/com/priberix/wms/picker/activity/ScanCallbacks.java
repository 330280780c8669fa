package com.priberix.wms.picker.activity;

/**
 * Holder of the result callbacks that dialogs and screens hand back. Both are the one
 * activity.callback.ResultCallback under the names their callers use, so either can be passed
 * where a ResultCallback is taken.
 */
public final class ScanCallbacks {

    private ScanCallbacks() {
    }

    /**
     * The chosen item, e.g. the printer picked in a printer dialog.
     */
    public interface ResultCallback<T> extends com.priberix.wms.picker.activity.callback.ResultCallback<T> {
    }

    /**
     * The text entered or scanned in an input dialog.
     */
    public interface InputResultCallback<T> extends com.priberix.wms.picker.activity.callback.ResultCallback<T> {
    }
}
