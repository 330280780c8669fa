package com.priberix.wms.picker.adapter;

import android.database.Cursor;

/**
 * Given to the buttons of a weighing (scan) dialog: the cursor of the ware codes the dialog lists,
 * which the caller closes when it tears the dialog down.
 */
public interface ScanDialogCallback {

    Cursor getCursor();

    /**
     * A code row of the dialog was asked to be deleted: its position and the ids of the code.
     */
    interface OnCodeDeleteListener {
        void onDelete(int position, long warehouseWareCode, long wareId, long codePatternId);
    }
}
