/*
 * Reports a submitted batch check: the batch id, its orders and whether the batch is complete.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class SubmitBatchCheckResult extends BaseModel {
    public static final String TAG = "SubmitBatchCheckResult";
    public long batchId;
    public List<Order> orders;
    public boolean isComplete;
}
