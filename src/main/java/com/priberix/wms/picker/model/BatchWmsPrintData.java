/*
 * Holds a batch of WmsPrintData records as one list; the list is null until set.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class BatchWmsPrintData extends BaseDto {
    private static final String TAG = "BatchWmsPrintData";
    private List<WmsPrintData> printDatas;

    public List<WmsPrintData> getPrintDatas() {
        return printDatas;
    }

    public void setPrintDatas(List<WmsPrintData> printDatas) {
        this.printDatas = printDatas;
    }
}
