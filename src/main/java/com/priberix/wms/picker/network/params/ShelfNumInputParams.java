/*
 * Request fields that pair one shelf number with a list of order ids in a given store.
 */
package com.priberix.wms.picker.network.params;

import java.util.List;

public class ShelfNumInputParams extends ApiParam {
    public static final String TAG = "ShelfNumInputParams";
    public String shelvesNum;
    public long erpStoreId;
    public List<String> orderId;

    /**
     * The order list comes first, and the list reference is stored as passed.
     */
    public ShelfNumInputParams(List<String> orderId, String shelvesNum, long erpStoreId) {
        this.shelvesNum = shelvesNum;
        this.erpStoreId = erpStoreId;
        this.orderId = orderId;
    }
}
