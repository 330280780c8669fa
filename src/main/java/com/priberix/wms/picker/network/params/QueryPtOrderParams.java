/*
 * Carries the user's id and name, the store and the batch number for listing the orders of one
 * group-buy batch.
 */
package com.priberix.wms.picker.network.params;

/**
 * 查询团购批次订单参数
 */
public class QueryPtOrderParams extends ApiParam {

    public long userId;
    public String userName;
    public long erpStoreId;
    public String groupBatchNum;

    public QueryPtOrderParams(long userId, String userName, long erpStoreId, String groupBatchNum) {
        this.userId = userId;
        this.userName = userName;
        this.erpStoreId = erpStoreId;
        this.groupBatchNum = groupBatchNum;
    }
}
