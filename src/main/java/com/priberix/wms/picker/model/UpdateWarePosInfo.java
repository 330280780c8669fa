/*
 * Holds a refresh range as a start position and an item count, and can format both as text.
 */
package com.priberix.wms.picker.model;

public class UpdateWarePosInfo {

    public static final String TAG = "UpdateWarePosInfo";
    public int updateStartPos;  //更新的起始位置
    public int updateCount;

    /**
     * For start 3 and count 2, this returns "updateStartPos: 3 updateCount: 2".
     */
    public String StrInfo() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("updateStartPos: ")
                .append(updateStartPos)
                .append(" updateCount: ")
                .append(updateCount);
        return buffer.toString();
    }
}
