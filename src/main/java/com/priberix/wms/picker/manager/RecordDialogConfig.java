/*
 * Tracks one counter, show_count, in record_dialog_state. Increments and decrements read the
 * stored value and write back the changed one, and every alias getter or reset name maps to the
 * same counter.
 */
package com.priberix.wms.picker.manager;

public class RecordDialogConfig extends BaseConfig {

    public RecordDialogConfig() {
        prefsName = "record_dialog_state";
    }

    public void resetShowCount() {
        setIntValue("show_count", 0);
    }

    public int getShowCount() {
        return getIntWithDefault("show_count", 0);
    }

    public void decreaseShowCount() {
        int showCount = getShowCount();
        // Floors the count at zero: from 0 the guard sets 1, so 0 is written, while from 3 the
        // result is 2.
        if ((showCount - 1) < 0) {
            showCount = 1;
        }
        setIntValue("show_count", showCount - 1);
    }

    /**
     * There is no upper bound, and each call adds one to the stored count.
     */
    public void increaseShowCount() {
        int showCount = getShowCount();
        setIntValue("show_count", showCount + 1);
    }

    // The names the screens use for the count above.

    public int getDisplayCount() {
        return getShowCount();
    }

    public int getLevel() {
        return getShowCount();
    }

    public int getOutboundStatus() {
        return getShowCount();
    }

    public int getRecordCount() {
        return getShowCount();
    }

    public void reset() {
        resetShowCount();
    }

    public void refresh() {
        resetShowCount();
    }

    public void clearShowCount() {
        resetShowCount();
    }
}
