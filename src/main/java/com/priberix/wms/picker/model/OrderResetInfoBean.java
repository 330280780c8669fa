/*
 * Pairs an update range and a delete range, each taken from the start position and count of an
 * UpdateWarePosInfo, and formats either one as a text line.
 */
package com.priberix.wms.picker.model;

/**
 * 单据恢复内容。
 */
public class OrderResetInfoBean {
    public static final String TAG = "OrderResetInfoBean";

    public UpdateWarePosInfo updatePosInfo;
    public UpdateWarePosInfo deletePosInfo;

    public OrderResetInfoBean() {
    }

    /**
     * Returns null when updatePosInfo is unset. Otherwise a start of 3 and a count of 2 give
     * "updateStartPos: 3   updateCount:2".
     */
    public String toUpdateInfoStr() {
        String mResultStr = null;
        if (updatePosInfo != null) {
            mResultStr = "updateStartPos: " + updatePosInfo.updateStartPos
                    + "   updateCount:" + updatePosInfo.updateCount;
        }
        return mResultStr;
    }

    /**
     * Uses the same format as toUpdateInfoStr but reads deletePosInfo, so the label still says
     * updateStartPos. Returns null when deletePosInfo is unset.
     */
    public String toDelPosInfoStr() {
        String mResultStr = null;
        if (deletePosInfo != null) {
            mResultStr = "updateStartPos: " + deletePosInfo.updateStartPos
                    + "   updateCount:" + deletePosInfo.updateCount;
        }
        return mResultStr;
    }

}
