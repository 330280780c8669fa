/*
 * Holds one order's header data and the wares listed under it, as read by the detail adapter:
 * state 1 hides the header, a positive wScanCount shows the count button, and colorTag is
 * zero-based.
 */
package com.priberix.wms.picker.batchscandetail.o2omarket;

import com.priberix.wms.picker.model.BaseModel;
import com.priberix.wms.picker.model.Ware;

import java.util.ArrayList;
import java.util.List;

public class GroupWare extends BaseModel {
    public static final String TAG = "GroupWare";

    public long orderId;
    public int wScanCount;
    public int colorTag;
    public int groupState;
    public long erpStroeId;
    public long venderId;
    public int groupWareStatus;
    /**
     * Starts as an empty list, so a group without wares reports zero children.
     */
    public List<Ware> itemWares = new ArrayList<Ware>();

    @Override
    public String toString() {
        return "GroupWare{" +
                "orderId=" + orderId +
                ", wScanCount=" + wScanCount +
                ", colorTag=" + colorTag +
                ", groupState=" + groupState +
                ", erpStroeId=" + erpStroeId +
                ", venderId=" + venderId +
                ", groupWareStatus=" + groupWareStatus +
                ", itemWares=" + itemWares +
                '}';
    }
}
