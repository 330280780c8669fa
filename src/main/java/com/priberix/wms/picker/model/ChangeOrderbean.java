/*
 * Response that holds a single Order under allotTask; the sample JSON in the field comment shows
 * the keys the server sends for it.
 */
package com.priberix.wms.picker.model;

public class ChangeOrderbean extends BaseDto {

    /**
     * allotTask : {"consignName":"","consignTel":"","customerGroupId":"","deliveryId":"","id":"","itemSkuAmount":0,"itemSpuAmount":0,"orderNumber":0,"storeId":""}
     */

    private Order allotTask;
    public Order getAllotTask() {
        return allotTask;
    }

    public void setAllotTask(Order allotTask) {
        this.allotTask = allotTask;
    }
}
