/*
 * Wraps the list of orders kept for reissue so that DmsReissueDetailActivity can save it and load
 * it through ReissueConfig as one object.
 */
package com.priberix.wms.picker.dmscheck;

import com.priberix.wms.picker.model.BaseModel;

import java.util.List;

public class ReissueInfo extends BaseModel {
    
    public static final String TAG = ReissueInfo.class.getSimpleName();
    
    /**
     * Stores the list given to the setter as is, and stays null until that setter is called.
     */
    private List<DmsReviewOrderInfo> reissueOrders;
    
    public ReissueInfo() {
    }
    
    public List<DmsReviewOrderInfo> getReissueOrders() {
        return reissueOrders;
    }
    
    public void setReissueOrders(final List<DmsReviewOrderInfo> reissueOrders) {
        this.reissueOrders = reissueOrders;
    }
}
