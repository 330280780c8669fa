package com.priberix.wms.picker.activity.listener;

/**
 * Called with the item chosen in a list dialog: a printer, a cancel reason, a deleted ware code
 * or the result of a scan dialog.
 */
public interface OnPrintInfoChosenListener<T> {
    void onChosen(T t);
}
